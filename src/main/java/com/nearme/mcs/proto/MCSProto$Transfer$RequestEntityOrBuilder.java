/*
 * Read-only accessor contract that RequestEntity implements. It declares value getters for each
 * field, both a String and a ByteString view of each text field, element, count and list access
 * for the three repeated fields, and has-checks for the singular fields.
 */
package com.nearme.mcs.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

import java.util.List;

public interface MCSProto$Transfer$RequestEntityOrBuilder extends MessageLiteOrBuilder {
    MCSProto$Transfer$AppInfoEntity getAppInfoEntities(int index);

    int getAppInfoEntitiesCount();

    List getAppInfoEntitiesList();

    String getDeviceId();

    ByteString getDeviceIdBytes();

    MCSProto$Transfer$ExpLogEntity getExpLogEntities(int index);

    int getExpLogEntitiesCount();

    List getExpLogEntitiesList();

    MCSProto$Transfer$RequestEntity$Reason getFailReson();

    boolean getIsDetailExpLog();

    String getLastPullTime();

    ByteString getLastPullTimeBytes();

    String getMobileModel();

    ByteString getMobileModelBytes();

    String getNetType();

    ByteString getNetTypeBytes();

    MCSProto$Transfer$RequestEntity$Operator getOperatorType();

    String getRemoteIP();

    ByteString getRemoteIPBytes();

    MCSProto$Transfer$StatisticsEntity getStatisticsEntities(int index);

    int getStatisticsEntitiesCount();

    List getStatisticsEntitiesList();

    /**
     * Has-checks exist only for singular fields; repeated fields report emptiness through their
     * count getters.
     */
    boolean hasDeviceId();

    boolean hasFailReson();

    boolean hasIsDetailExpLog();

    boolean hasLastPullTime();

    boolean hasMobileModel();

    boolean hasNetType();

    boolean hasOperatorType();

    boolean hasRemoteIP();
}
