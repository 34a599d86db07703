/*
 * Wraps a city search reply whose payload is a CityList, implementing NetResponse. Protostuff
 * fills the success flag, the list and the ErrorResp from tags 1 to 3, and the typed accessors
 * serve the network layer.
 */
package com.nearme.nfc.domain.transit.rsp;

import com.nearme.network.response.ErrorResp;
import com.nearme.network.response.NetResponse;

import io.protostuff.Tag;

public class CityListPbResult_SearchCityRequest implements NetResponse<CityList> {
    @Tag(1)
    public boolean success;

    @Tag(2)
    public CityList data;

    @Tag(3)
    public ErrorResp errorResp;

    /**
     * Casts to CityList and delegates. A null value is stored, and an object of another class
     * throws ClassCastException.
     */
    public void setData(Object data) {
        setData((CityList) data);
    }

    public CityListPbResult_SearchCityRequest() {
    }

    @Override
    public CityList getData() {
        return this.data;
    }

    public void setData(CityList data) {
        this.data = data;
    }

    @Override
    public boolean isSuccess() {
        return this.success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    @Override
    public ErrorResp getErrorResp() {
        return this.errorResp;
    }

    @Override
    public void setErrorResp(ErrorResp errorResp) {
        this.errorResp = errorResp;
    }

    @Override
    public String toString() {
        return "CityListPbResult_SearchCityRequest{success=" + this.success + ", data=" + this.data + ", errorResp=" + this.errorResp + '}';
    }

}
