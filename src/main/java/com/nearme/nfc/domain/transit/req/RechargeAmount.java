package com.nearme.nfc.domain.transit.req;

public class RechargeAmount {
}
