/*
 * Query input made of key descriptors, where the list of descriptors is the single tagged field.
 * Each descriptor names a key type, a list of keys under that type and a free-form map of extra
 * arguments. QueryKeyConstans holds the known type names and key strings as implicitly public
 * static final constants, grouped in pairs of a type and a key.
 */
package com.nearme.wallet.domain.req;

import io.protostuff.Tag;

import java.util.List;
import java.util.Map;

/**
 * 监测查询接口入参
 */
public class KeyReqVo {

    @Tag(1)
    private List<KeyDescriptor> keyDescriptors;

    public List<KeyDescriptor> getKeyDescriptors() {
        return keyDescriptors;
    }

    public void setKeyDescriptors(List<KeyDescriptor> keyDescriptors) {
        this.keyDescriptors = keyDescriptors;
    }

    /**
     * The class is static nested, so descriptors can be built without an enclosing KeyReqVo
     * instance.
     */
    public static class KeyDescriptor {
        private String keyType;
        private List<String> keys;
        private Map<String, Object> specialArgs;

        public String getKeyType() {
            return keyType;
        }

        public void setKeyType(String keyType) {
            this.keyType = keyType;
        }

        public List<String> getKeys() {
            return keys;
        }

        public void setKeys(List<String> keys) {
            this.keys = keys;
        }

        public Map<String, Object> getSpecialArgs() {
            return specialArgs;
        }

        public void setSpecialArgs(Map<String, Object> specialArgs) {
            this.specialArgs = specialArgs;
        }
    }

    public interface QueryKeyConstans {

        String KEYTYPE_REALNAME = "realname";
        String KEY_REALNAME = "has.real.name";

        String KEYTYPE_PIN = "pin";
        String KEY_PIN = "has.pay.pwd";

        String KEYTYPE_BANKCARD = "bankcard";
        String KEY_BANKCARD = "has.bank.card";

        String KEYTYPE_CONFIG = "config";
        String KEY_CONFIG = "tag.pay.status";

    }
}
