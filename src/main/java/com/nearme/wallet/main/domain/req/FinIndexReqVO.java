package com.nearme.wallet.main.domain.req;

import java.io.Serializable;

/**
 * 请求体（无字段）
 */
public class FinIndexReqVO implements Serializable {
}
