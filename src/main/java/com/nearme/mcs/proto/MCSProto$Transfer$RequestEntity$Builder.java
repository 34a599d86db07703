/*
 * Holds the fields of a RequestEntity: two enum values, several string fields, a flag and three
 * repeated lists. It turns them into an immutable message through buildPartial, which build, clone
 * and every getter use. There are no setters here, so fields change only through mergeFrom, either
 * from another message or from a parsed stream. Unlike builders that set one bit per field,
 * mergeFrom copies each present field and then ORs the other message's entire presence mask into
 * this builder's mask. That only works if the builder and the message use the same bit positions.
 */
package com.nearme.mcs.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Builder of MCSProto$Transfer$RequestEntity (protobuf-lite): holds the fields and presence bits, merges messages and parsed
 * input, and builds an immutable message. The read side answers from a partial build.
 */
public final class MCSProto$Transfer$RequestEntity$Builder extends GeneratedMessageLite.Builder<MCSProto$Transfer$RequestEntity, MCSProto$Transfer$RequestEntity$Builder>
        implements MCSProto$Transfer$RequestEntityOrBuilder {
    /**
     * No single method here sets an individual bit. The mask changes only by ORing in another
     * message's mask at the end of mergeFrom, and only clear resets it to 0.
     */
    private int bitField0_;
    /**
     * Seeded from the default instance, like the other scalar fields, so that unset values match
     * the default message.
     */
    private MCSProto$Transfer$RequestEntity$Operator operatorType_ = MCSProto$Transfer$RequestEntity.getDefaultInstance().operatorType_;
    /**
     * The three repeated fields are raw-typed lists with no presence bit. Each is filled only by
     * appending in mergeFrom.
     */
    private List expLogEntities_ = new ArrayList();
    private boolean isDetailExpLog_ = MCSProto$Transfer$RequestEntity.getDefaultInstance().isDetailExpLog_;
    private List appInfoEntities_ = new ArrayList();
    private Object netType_ = MCSProto$Transfer$RequestEntity.getDefaultInstance().netType_;
    private Object remoteIP_ = MCSProto$Transfer$RequestEntity.getDefaultInstance().remoteIP_;
    private List statisticsEntities_ = new ArrayList();
    private Object lastPullTime_ = MCSProto$Transfer$RequestEntity.getDefaultInstance().lastPullTime_;
    private MCSProto$Transfer$RequestEntity$Reason failReson_ = MCSProto$Transfer$RequestEntity.getDefaultInstance().failReson_;
    private Object mobileModel_ = MCSProto$Transfer$RequestEntity.getDefaultInstance().mobileModel_;
    private Object deviceId_ = MCSProto$Transfer$RequestEntity.getDefaultInstance().deviceId_;

    private MCSProto$Transfer$RequestEntity$Builder() {
    }

    static MCSProto$Transfer$RequestEntity$Builder create() {
        return new MCSProto$Transfer$RequestEntity$Builder();
    }

    @Override
    public final MCSProto$Transfer$RequestEntity$Builder clear() {
        super.clear();
        bitField0_ = 0;
        operatorType_ = MCSProto$Transfer$RequestEntity.getDefaultInstance().operatorType_;
        // Each list is replaced with a new empty one instead of being emptied in place.
        expLogEntities_ = new ArrayList();
        isDetailExpLog_ = MCSProto$Transfer$RequestEntity.getDefaultInstance().isDetailExpLog_;
        appInfoEntities_ = new ArrayList();
        netType_ = MCSProto$Transfer$RequestEntity.getDefaultInstance().netType_;
        remoteIP_ = MCSProto$Transfer$RequestEntity.getDefaultInstance().remoteIP_;
        statisticsEntities_ = new ArrayList();
        lastPullTime_ = MCSProto$Transfer$RequestEntity.getDefaultInstance().lastPullTime_;
        failReson_ = MCSProto$Transfer$RequestEntity.getDefaultInstance().failReson_;
        mobileModel_ = MCSProto$Transfer$RequestEntity.getDefaultInstance().mobileModel_;
        deviceId_ = MCSProto$Transfer$RequestEntity.getDefaultInstance().deviceId_;
        return this;
    }

    @Override
    public final MCSProto$Transfer$RequestEntity$Builder clone() {
        // Merging a partial build copies every field that is marked present, appends all list
        // entries, and ORs the full mask, so the clone ends up with the same field values and the
        // same mask.
        return create().mergeFrom(buildPartial());
    }

    @Override
    public final MCSProto$Transfer$RequestEntity getDefaultInstanceForType() {
        return MCSProto$Transfer$RequestEntity.getDefaultInstance();
    }

    @Override
    public final MCSProto$Transfer$RequestEntity build() {
        MCSProto$Transfer$RequestEntity result = buildPartial();
        if (!result.isInitialized()) {
            throw newUninitializedMessageException(result);
        }
        return result;
    }

    @Override
    public final MCSProto$Transfer$RequestEntity buildPartial() {
        MCSProto$Transfer$RequestEntity result = new MCSProto$Transfer$RequestEntity(this);
        result.operatorType_ = operatorType_;
        // Each list is copied and wrapped as unmodifiable, so a built message is unaffected by
        // later merges into this builder.
        result.expLogEntities_ = Collections.unmodifiableList(new ArrayList(expLogEntities_));
        result.isDetailExpLog_ = isDetailExpLog_;
        result.appInfoEntities_ = Collections.unmodifiableList(new ArrayList(appInfoEntities_));
        result.netType_ = netType_;
        result.remoteIP_ = remoteIP_;
        result.statisticsEntities_ = Collections.unmodifiableList(new ArrayList(statisticsEntities_));
        result.lastPullTime_ = lastPullTime_;
        result.failReson_ = failReson_;
        result.mobileModel_ = mobileModel_;
        result.deviceId_ = deviceId_;
        // The mask goes across unchanged, and the message's has-methods read it.
        result.bitField0_ = bitField0_;
        return result;
    }

    @Override
    public final MCSProto$Transfer$RequestEntity$Builder mergeFrom(MCSProto$Transfer$RequestEntity other) {
        // Only the shared default instance is skipped. Any other message is merged even if it
        // holds only defaults.
        if (other == MCSProto$Transfer$RequestEntity.getDefaultInstance()) {
            return this;
        }
        // Scalar fields are copied without touching the mask here. Their presence comes from the
        // single OR at the end of this method.
        if (other.hasOperatorType()) {
            operatorType_ = other.operatorType_;
        }
        // List entries are appended, and duplicates are not removed. For example, 1 entry here
        // plus 2 from the other message leaves 3.
        if (!other.expLogEntities_.isEmpty()) {
            expLogEntities_.addAll(other.expLogEntities_);
        }
        if (other.hasIsDetailExpLog()) {
            isDetailExpLog_ = other.isDetailExpLog_;
        }
        if (!other.appInfoEntities_.isEmpty()) {
            appInfoEntities_.addAll(other.appInfoEntities_);
        }
        if (other.hasNetType()) {
            netType_ = other.netType_;
        }
        if (other.hasRemoteIP()) {
            remoteIP_ = other.remoteIP_;
        }
        if (!other.statisticsEntities_.isEmpty()) {
            statisticsEntities_.addAll(other.statisticsEntities_);
        }
        if (other.hasLastPullTime()) {
            lastPullTime_ = other.lastPullTime_;
        }
        if (other.hasFailReson()) {
            failReson_ = other.failReson_;
        }
        if (other.hasMobileModel()) {
            mobileModel_ = other.mobileModel_;
        }
        if (other.hasDeviceId()) {
            deviceId_ = other.deviceId_;
        }
        // ORing can only add bits. For example, if this builder already has a field marked present
        // and the other message lacks it, the bit stays set and the builder keeps its own value
        // for that field.
        bitField0_ |= other.bitField0_;
        return this;
    }

    @Override
    public final boolean isInitialized() {
        // Always true; build still checks the built message's own isInitialized.
        return true;
    }

    @Override
    public final MCSProto$Transfer$RequestEntity$Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        MCSProto$Transfer$RequestEntity parsed = null;
        try {
            parsed = (MCSProto$Transfer$RequestEntity) MCSProto$Transfer$RequestEntity.PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
            // The partly parsed message is merged in the finally block before the exception
            // propagates, so fields read before the error stay in the builder.
            parsed = (MCSProto$Transfer$RequestEntity) e.getUnfinishedMessage();
            throw e;
        } finally {
            if (parsed != null) {
                mergeFrom(parsed);
            }
        }
        return this;
    }

    @Override
    public final MCSProto$Transfer$AppInfoEntity getAppInfoEntities(int index) {
        // Each getter builds a fresh partial message, copying all three lists, and delegates to
        // it. The index is therefore checked against the current list.
        return buildPartial().getAppInfoEntities(index);
    }

    @Override
    public final int getAppInfoEntitiesCount() {
        return buildPartial().getAppInfoEntitiesCount();
    }

    @Override
    public final List getAppInfoEntitiesList() {
        return buildPartial().getAppInfoEntitiesList();
    }

    public final MCSProto$Transfer$AppInfoEntityOrBuilder getAppInfoEntitiesOrBuilder(int index) {
        return buildPartial().getAppInfoEntitiesOrBuilder(index);
    }

    public final List getAppInfoEntitiesOrBuilderList() {
        // Returns whatever the partial message returns, through the raw List type declared here.
        return buildPartial().getAppInfoEntitiesOrBuilderList();
    }

    @Override
    public final String getDeviceId() {
        return buildPartial().getDeviceId();
    }

    @Override
    public final ByteString getDeviceIdBytes() {
        return buildPartial().getDeviceIdBytes();
    }

    @Override
    public final MCSProto$Transfer$ExpLogEntity getExpLogEntities(int index) {
        return buildPartial().getExpLogEntities(index);
    }

    @Override
    public final int getExpLogEntitiesCount() {
        return buildPartial().getExpLogEntitiesCount();
    }

    @Override
    public final List getExpLogEntitiesList() {
        return buildPartial().getExpLogEntitiesList();
    }

    public final MCSProto$Transfer$ExpLogEntityOrBuilder getExpLogEntitiesOrBuilder(int index) {
        return buildPartial().getExpLogEntitiesOrBuilder(index);
    }

    public final List getExpLogEntitiesOrBuilderList() {
        return buildPartial().getExpLogEntitiesOrBuilderList();
    }

    @Override
    public final MCSProto$Transfer$RequestEntity$Reason getFailReson() {
        // The enum comes from the copied field, so it reflects the latest merge, or the default
        // instance's value if nothing has been merged.
        return buildPartial().getFailReson();
    }

    @Override
    public final boolean getIsDetailExpLog() {
        return buildPartial().getIsDetailExpLog();
    }

    @Override
    public final String getLastPullTime() {
        return buildPartial().getLastPullTime();
    }

    @Override
    public final ByteString getLastPullTimeBytes() {
        return buildPartial().getLastPullTimeBytes();
    }

    @Override
    public final String getMobileModel() {
        return buildPartial().getMobileModel();
    }

    @Override
    public final ByteString getMobileModelBytes() {
        return buildPartial().getMobileModelBytes();
    }

    @Override
    public final String getNetType() {
        return buildPartial().getNetType();
    }

    @Override
    public final ByteString getNetTypeBytes() {
        return buildPartial().getNetTypeBytes();
    }

    @Override
    public final MCSProto$Transfer$RequestEntity$Operator getOperatorType() {
        return buildPartial().getOperatorType();
    }

    @Override
    public final String getRemoteIP() {
        return buildPartial().getRemoteIP();
    }

    @Override
    public final ByteString getRemoteIPBytes() {
        return buildPartial().getRemoteIPBytes();
    }

    @Override
    public final MCSProto$Transfer$StatisticsEntity getStatisticsEntities(int index) {
        return buildPartial().getStatisticsEntities(index);
    }

    @Override
    public final int getStatisticsEntitiesCount() {
        return buildPartial().getStatisticsEntitiesCount();
    }

    @Override
    public final List getStatisticsEntitiesList() {
        return buildPartial().getStatisticsEntitiesList();
    }

    public final MCSProto$Transfer$StatisticsEntityOrBuilder getStatisticsEntitiesOrBuilder(int index) {
        return buildPartial().getStatisticsEntitiesOrBuilder(index);
    }

    public final List getStatisticsEntitiesOrBuilderList() {
        return buildPartial().getStatisticsEntitiesOrBuilderList();
    }

    @Override
    public final boolean hasDeviceId() {
        // Presence is read from the mask copied into the partial build, which is filled only by
        // the OR in mergeFrom.
        return buildPartial().hasDeviceId();
    }

    @Override
    public final boolean hasFailReson() {
        return buildPartial().hasFailReson();
    }

    @Override
    public final boolean hasIsDetailExpLog() {
        return buildPartial().hasIsDetailExpLog();
    }

    @Override
    public final boolean hasLastPullTime() {
        return buildPartial().hasLastPullTime();
    }

    @Override
    public final boolean hasMobileModel() {
        return buildPartial().hasMobileModel();
    }

    @Override
    public final boolean hasNetType() {
        return buildPartial().hasNetType();
    }

    @Override
    public final boolean hasOperatorType() {
        return buildPartial().hasOperatorType();
    }

    @Override
    public final boolean hasRemoteIP() {
        return buildPartial().hasRemoteIP();
    }
}
