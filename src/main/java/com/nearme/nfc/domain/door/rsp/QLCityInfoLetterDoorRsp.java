/*
 * One letter group of the city list: the letter's name, the cities filed under it, and a local
 * style value.
 */
package com.nearme.nfc.domain.door.rsp;

import io.protostuff.Exclude;
import io.protostuff.Tag;

import java.util.List;

/**
 *
 * Response:
 *
 *     letterName: string
 *     首字母名称
 *     qlCityDtos: Array of qlCityDtos
 *     城市信息列表
 */
public class QLCityInfoLetterDoorRsp {
    @Tag(1)
    private String letterName;

    @Tag(2)
    private List<QlCityDoorDto> qlCityDtos;

    // not serialized
    @Exclude
    private int style;

    public String getLetterName() {
        return letterName;
    }

    public void setLetterName(String letterName) {
        this.letterName = letterName;
    }

    public List<QlCityDoorDto> getQlCityDtos() {
        return qlCityDtos;
    }

    public void setQlCityDtos(List<QlCityDoorDto> qlCityDtos) {
        this.qlCityDtos = qlCityDtos;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }
}
