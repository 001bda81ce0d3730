package cn.daldeno.taxiappkotlin

sealed class Result
{
    data class Success(val response: Response?) : Result()
    data class Error(val exception: Exception) : Result()

}
