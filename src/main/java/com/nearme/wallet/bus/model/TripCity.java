/*
 * City list model holding all cities and hot cities; each entry wraps a TripCityBeanEntity with a
 * city name and a pinyinFirst, from which a section key is derived.
 */
package com.nearme.wallet.bus.model;

import android.text.TextUtils;

import java.util.List;

public class TripCity {

    private List<AllCityEntity> allCity;
    private List<HotCityEntity> hotCity;

    public void setAllCity(List<AllCityEntity> allCity) {
        this.allCity = allCity;
    }

    public void setHotCity(List<HotCityEntity> hotCity) {
        this.hotCity = hotCity;
    }

    public List<AllCityEntity> getAllCity() {
        return allCity;
    }

    public List<HotCityEntity> getHotCity() {
        return hotCity;
    }

    @Override
    public String toString() {
        return "TripCity{" + "allCity=" + allCity + ", hotCity=" + hotCity + '}';
    }

    /**
     * A non-static inner class, so creating one needs an enclosing TripCity instance.
     */
    public class AllCityEntity {

        private TripCityBeanEntity TripCityBean;

        public void setTripCityBean(TripCityBeanEntity TripCityBean) {
            this.TripCityBean = TripCityBean;
        }

        public TripCityBeanEntity getTripCityBean() {
            return TripCityBean;
        }

        public class TripCityBeanEntity {

            private String cityName;
            private String pinyinFirst;

            public void setCityName(String cityName) {
                this.cityName = cityName;
            }

            public void setPinyinFirst(String cityCode) {
                this.pinyinFirst = cityCode;
            }

            public String getCityName() {
                return cityName;
            }

            public String getPinyinFirst() {
                return pinyinFirst;
            }

            /**
             * A null or empty pinyinFirst puts the city under "#"; otherwise the pinyinFirst value
             * itself is the key.
             */
            public String getSection() {
                if (TextUtils.isEmpty(pinyinFirst)) {
                    return "#";
                } else if ("".equalsIgnoreCase(pinyinFirst) || "".equalsIgnoreCase(pinyinFirst)) {
                    return cityName;
                }
                return pinyinFirst;
            }

            /**
             * Unlike getSection, this returns a null pinyinFirst as null, because equalsIgnoreCase
             * with a null argument is false.
             */
            public String getIndexSection() {
                if ("".equalsIgnoreCase(pinyinFirst)) {
                    return "#";
                } else if ("".equalsIgnoreCase(pinyinFirst)) {
                    return "";
                }
                return pinyinFirst;
            }
        }

    }

    /**
     * Same shape as AllCityEntity but a separate type, and its bean has no getIndexSection.
     */
    public class HotCityEntity {

        private TripCityBeanEntity TripCityBean;

        public void setTripCityBean(TripCityBeanEntity TripCityBean) {
            this.TripCityBean = TripCityBean;
        }

        public TripCityBeanEntity getTripCityBean() {
            return TripCityBean;
        }

        public class TripCityBeanEntity {

            private String cityName;
            private String pinyinFirst;

            public void setCityName(String cityName) {
                this.cityName = cityName;
            }

            public void setPinyinFirst(String cityCode) {
                this.pinyinFirst = cityCode;
            }

            public String getCityName() {
                return cityName;
            }

            public String getPinyinFirst() {
                return pinyinFirst;
            }

            /**
             * Same rule as the all-city getSection: a null or empty pinyinFirst gives "#".
             */
            public String getSection() {
                if (TextUtils.isEmpty(pinyinFirst)) {
                    return "#";
                } else if ("".equalsIgnoreCase(pinyinFirst) || "".equalsIgnoreCase(pinyinFirst)) {
                    return cityName;
                }
                return pinyinFirst;
            }
        }

    }
}
