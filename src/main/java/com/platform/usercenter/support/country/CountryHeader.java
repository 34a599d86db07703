package com.platform.usercenter.support.country;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.platform.usercenter.support.country.SupportCountriesProtocol.Country;

/**
 * A row of the country picker: either a section header (its letter in {@link #header}) or a
 * country, with the letter of the section it is in.
 */
public class CountryHeader extends Country {

    /** The section letter (for a header row, its title). */
    public String header;
    /** Whether this row is a section header rather than a country. */
    public boolean isHeader;

    public CountryHeader(String header, boolean isHeader, Country country) {
        super(country);
        this.header = header;
        this.isHeader = isHeader;
    }

    protected CountryHeader(Parcel in) {
        super(in);
        this.header = in.readString();
        this.isHeader = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(header);
        dest.writeByte((byte) (isHeader ? 1 : 0));
    }

    public static final Parcelable.Creator<CountryHeader> CREATOR = new Parcelable.Creator<CountryHeader>() {
        @Override
        public CountryHeader createFromParcel(Parcel source) {
            return new CountryHeader(source);
        }

        @Override
        public CountryHeader[] newArray(int size) {
            return new CountryHeader[size];
        }
    };

    /** Rows are the same when they are the same header, or the same country (by ISO code and prefix). */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CountryHeader)) {
            return false;
        }
        CountryHeader other = (CountryHeader) o;
        if (isHeader != other.isHeader) {
            return false;
        }
        if (isHeader) {
            return TextUtils.equals(header, other.header);
        }
        return TextUtils.equals(language, other.language) && TextUtils.equals(mobilePrefix, other.mobilePrefix)
                && TextUtils.equals(name, other.name);
    }

    @Override
    public int hashCode() {
        if (isHeader) {
            return header == null ? 0 : header.hashCode();
        }
        int result = language == null ? 0 : language.hashCode();
        result = 31 * result + (mobilePrefix == null ? 0 : mobilePrefix.hashCode());
        return 31 * result + (name == null ? 0 : name.hashCode());
    }

    @Override
    public String toString() {
        return "CountryHeader{header='" + header + "', isHeader=" + isHeader + ", " + super.toString() + "}";
    }
}
