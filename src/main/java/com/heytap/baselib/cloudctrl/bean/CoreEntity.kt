/*
 * Maps one row of the hey_config table to twenty string columns plus a row id. The private
 * no-argument constructor builds an instance with every column empty. equals, hashCode and
 * toString all cover the same twenty-one values, so two entities match only when their row ids and
 * every column agree.
 */
package com.heytap.baselib.cloudctrl.bean

import com.heytap.baselib.database.annotation.Column
import com.heytap.baselib.database.annotation.Table

@Table(version = 0, name = "hey_config")
class CoreEntity(
    @Column @JvmField var data1: String,
    @Column @JvmField var data2: String,
    @Column @JvmField var data3: String,
    @Column @JvmField var data4: String,
    @Column @JvmField var data5: String,
    @Column @JvmField var data6: String,
    @Column @JvmField var data7: String,
    @Column @JvmField var data8: String,
    @Column @JvmField var data9: String,
    @Column @JvmField var data10: String,
    @Column @JvmField var data11: String,
    @Column @JvmField var data12: String,
    @Column @JvmField var data13: String,
    @Column @JvmField var data14: String,
    @Column @JvmField var data15: String,
    @Column @JvmField var data16: String,
    @Column @JvmField var data17: String,
    @Column @JvmField var data18: String,
    @Column @JvmField var data19: String,
    @Column private var data20: String,
) {

    // Row id; shown as "_id" and compared along with the data columns.
    private var rowId: Long = 0L

    /**
     * Lets an entity be created with no arguments: all twenty columns start as empty strings and
     * rowId stays 0.
     */
    private constructor() : this(
        "", "", "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", "", "", "", ""
    )

    /**
     * Returns true at once for the same instance. Otherwise the other object must be a CoreEntity
     * whose rowId and every one of data1 to data20 are equal by String equality, so any single
     * differing column makes the result false.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return other is CoreEntity &&
            rowId == other.rowId &&
            data1 == other.data1 &&
            data2 == other.data2 &&
            data3 == other.data3 &&
            data4 == other.data4 &&
            data5 == other.data5 &&
            data6 == other.data6 &&
            data7 == other.data7 &&
            data8 == other.data8 &&
            data9 == other.data9 &&
            data10 == other.data10 &&
            data11 == other.data11 &&
            data12 == other.data12 &&
            data13 == other.data13 &&
            data14 == other.data14 &&
            data15 == other.data15 &&
            data16 == other.data16 &&
            data17 == other.data17 &&
            data18 == other.data18 &&
            data19 == other.data19 &&
            data20 == other.data20
    }

    /**
     * Folds the same twenty-one values used by equals, multiplying by 31 at each step and starting
     * from rowId's hash, so equal entities hash equally; Int overflow simply wraps. For rowId 1
     * the start is 1, and after data1 with hash h the result is 31 + h. Every column is a var, so
     * changing one after the entity is stored as a hash key changes its hash.
     */
    override fun hashCode(): Int {
        var result = rowId.hashCode()
        result = 31 * result + data1.hashCode()
        result = 31 * result + data2.hashCode()
        result = 31 * result + data3.hashCode()
        result = 31 * result + data4.hashCode()
        result = 31 * result + data5.hashCode()
        result = 31 * result + data6.hashCode()
        result = 31 * result + data7.hashCode()
        result = 31 * result + data8.hashCode()
        result = 31 * result + data9.hashCode()
        result = 31 * result + data10.hashCode()
        result = 31 * result + data11.hashCode()
        result = 31 * result + data12.hashCode()
        result = 31 * result + data13.hashCode()
        result = 31 * result + data14.hashCode()
        result = 31 * result + data15.hashCode()
        result = 31 * result + data16.hashCode()
        result = 31 * result + data17.hashCode()
        result = 31 * result + data18.hashCode()
        result = 31 * result + data19.hashCode()
        result = 31 * result + data20.hashCode()
        return result
    }

    /**
     * Prints rowId under the name _id, then all twenty columns in order, including the private
     * data20.
     */
    override fun toString(): String =
        "CoreEntity(_id=$rowId, data1=$data1, data2=$data2, data3=$data3, data4=$data4, data5=$data5, " +
            "data6=$data6, data7=$data7, data8=$data8, data9=$data9, data10=$data10, data11=$data11, " +
            "data12=$data12, data13=$data13, data14=$data14, data15=$data15, data16=$data16, " +
            "data17=$data17, data18=$data18, data19=$data19, data20=$data20)"

    companion object {
    }

}
