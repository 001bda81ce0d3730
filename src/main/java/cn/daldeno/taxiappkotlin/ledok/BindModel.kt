package cn.daldeno.taxiappkotlin.ledok

data class BindModel(
    public val action: String,
    public val accountIdToken:String,
    public var server: String,
    public var tlsServer: String
)
