/*
 * A process-wide singleton, created lazily through the holder class, that forwards pinyin
 * first-letter lookups to an ICountry delegate set through setInstall.
 */
package com.platform.usercenter.support.country;

public class CountryManager implements ICountry{

    private CountryManager(){

    }

    static class SingletonHolder{
        private static CountryManager INSTANCE = new CountryManager();

        private SingletonHolder(){

        }
    }

    public static CountryManager getInstance(){
        return SingletonHolder.INSTANCE;
    }

    private ICountry install;

    public void setInstall(ICountry install){
        this.install = install;
    }

    /**
     * Returns true when no delegate is set; getHanyuPinyinFirstLetter then returns an empty
     * string.
     */
    public boolean existInstall(){
        return install == null;
    }

    @Override
    public String getHanyuPinyinFirstLetter(String content) {
        if (existInstall()){
            return "";
        }
        return install.getHanyuPinyinFirstLetter(content);
    }
}
