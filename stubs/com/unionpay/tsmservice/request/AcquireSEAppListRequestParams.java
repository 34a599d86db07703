/*
 * Stand-in for the UnionPay TSM service SDK: parameters of one call (this call takes none).
 */
package com.unionpay.tsmservice.request;

public class AcquireSEAppListRequestParams {
}
