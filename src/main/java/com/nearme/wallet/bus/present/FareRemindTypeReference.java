/*
 * Fastjson type token for decoding the stored per-card remind flag map.
 */
package com.nearme.wallet.bus.present;

import com.alibaba.fastjson.TypeReference;

import java.util.Map;

class FareRemindTypeReference extends TypeReference<Map<String, Boolean>> {
}
