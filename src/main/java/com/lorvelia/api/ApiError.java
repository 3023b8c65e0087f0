package com.lorvelia.api;

/**
 * 接口返回的错误（To8toApiListener.onError；这套请求接口尚无实现和调用者）
 */
public class ApiError {
}
