/*
 * Wraps CardTheme entries under tag 1 as one protostuff message. The list is null until it is set
 * or decoded.
 */
package com.nearme.nfc.domain.door.rsp;

import java.util.List;
import io.protostuff.Tag;

/**
 * Themes a door card may use.
 */
public class ListDoorCardThemeRsp {
    @Tag(1)
    private List<CardTheme> themes;

    public List<CardTheme> getThemes() {
        return themes;
    }

    public void setThemes(List<CardTheme> themes) {
        this.themes = themes;
    }
}
