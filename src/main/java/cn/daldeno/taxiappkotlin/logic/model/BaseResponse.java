package cn.daldeno.taxiappkotlin.logic.model;

/**
 * 服务器命令的应答头; field names are the JSON keys.
 */
public class BaseResponse extends SanleResponse {
}
