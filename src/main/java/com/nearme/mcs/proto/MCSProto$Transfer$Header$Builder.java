/*
 * Collects the four Header fields hostPkgName_, sdkVersion_, requestType_ and version_ with their
 * presence bits, and copies them into a new Header in buildPartial. Values enter only by merging.
 * A message merge takes each field the other message reports present and ORs its bits in; a stream
 * merge parses through PARSER first. Read methods answer by building a partial message on every
 * call.
 */
package com.nearme.mcs.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;

/**
 * Builder of MCSProto$Transfer$Header (protobuf-lite): holds the fields and presence bits, merges messages and parsed
 * input, and builds an immutable message. The read side answers from a partial build.
 */
public final class MCSProto$Transfer$Header$Builder extends GeneratedMessageLite.Builder<MCSProto$Transfer$Header, MCSProto$Transfer$Header$Builder>
        implements MCSProto$Transfer$HeaderOrBuilder {
    /**
     * Presence bits passed to each built message; merges only OR bits in, and clear sets them back
     * to 0.
     */
    private int bitField0_;
    /**
     * Initial values copy the default Header's fields, so create() yields a builder equal to the
     * default; hostPkgName_ is an Object handed over as is.
     */
    private Object hostPkgName_ = MCSProto$Transfer$Header.getDefaultInstance().hostPkgName_;
    private int sdkVersion_ = MCSProto$Transfer$Header.getDefaultInstance().sdkVersion_;
    /**
     * The enum constant reference is shared with the built messages.
     */
    private MCSProto$Transfer$Header$Type requestType_ = MCSProto$Transfer$Header.getDefaultInstance().requestType_;
    private int version_ = MCSProto$Transfer$Header.getDefaultInstance().version_;

    private MCSProto$Transfer$Header$Builder() {
    }

    static MCSProto$Transfer$Header$Builder create() {
        return new MCSProto$Transfer$Header$Builder();
    }

    @Override
    public final MCSProto$Transfer$Header$Builder clear() {
        super.clear();
        // Resets the bits and the fields to the default Header's values, matching a freshly
        // created builder.
        bitField0_ = 0;
        hostPkgName_ = MCSProto$Transfer$Header.getDefaultInstance().hostPkgName_;
        sdkVersion_ = MCSProto$Transfer$Header.getDefaultInstance().sdkVersion_;
        requestType_ = MCSProto$Transfer$Header.getDefaultInstance().requestType_;
        version_ = MCSProto$Transfer$Header.getDefaultInstance().version_;
        return this;
    }

    @Override
    public final MCSProto$Transfer$Header$Builder clone() {
        // Clones through a buildPartial snapshot; only the fields that snapshot reports present
        // are copied into the new builder.
        return create().mergeFrom(buildPartial());
    }

    @Override
    public final MCSProto$Transfer$Header getDefaultInstanceForType() {
        return MCSProto$Transfer$Header.getDefaultInstance();
    }

    @Override
    public final MCSProto$Transfer$Header build() {
        MCSProto$Transfer$Header result = buildPartial();
        if (!result.isInitialized()) {
            // Raised only when the built Header reports itself uninitialized.
            throw newUninitializedMessageException(result);
        }
        return result;
    }

    @Override
    public final MCSProto$Transfer$Header buildPartial() {
        // Fields are assigned after construction, so the Header constructor receives only the
        // builder.
        MCSProto$Transfer$Header result = new MCSProto$Transfer$Header(this);
        result.hostPkgName_ = hostPkgName_;
        result.sdkVersion_ = sdkVersion_;
        result.requestType_ = requestType_;
        result.version_ = version_;
        result.bitField0_ = bitField0_;
        return result;
    }

    @Override
    public final MCSProto$Transfer$Header$Builder mergeFrom(MCSProto$Transfer$Header other) {
        // Identity check; only the shared default instance returns early.
        if (other == MCSProto$Transfer$Header.getDefaultInstance()) {
            return this;
        }
        if (other.hasHostPkgName()) {
            hostPkgName_ = other.hostPkgName_;
        }
        if (other.hasSdkVersion()) {
            sdkVersion_ = other.sdkVersion_;
        }
        // A present requestType_ in other replaces ours; if it is absent, the builder keeps its
        // default or previously merged value.
        if (other.hasRequestType()) {
            requestType_ = other.requestType_;
        }
        if (other.hasVersion()) {
            version_ = other.version_;
        }
        // Bits only accumulate: 0b0011 | 0b1000 gives 0b1011, so a merge never clears a field's
        // presence.
        bitField0_ |= other.bitField0_;
        return this;
    }

    @Override
    public final boolean isInitialized() {
        return true;
    }

    @Override
    public final MCSProto$Transfer$Header$Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        MCSProto$Transfer$Header parsed = null;
        try {
            parsed = (MCSProto$Transfer$Header) MCSProto$Transfer$Header.PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
            // The partial Header is kept so the finally block merges the fields read before the
            // failure, and only then does the exception propagate; a null unfinished message skips
            // the merge.
            parsed = (MCSProto$Transfer$Header) e.getUnfinishedMessage();
            throw e;
        } finally {
            if (parsed != null) {
                mergeFrom(parsed);
            }
        }
        return this;
    }

    @Override
    public final String getHostPkgName() {
        // Each read here builds a whole new Header from the builder's state and asks it, so
        // repeated reads repeat that copy.
        return buildPartial().getHostPkgName();
    }

    @Override
    public final ByteString getHostPkgNameBytes() {
        return buildPartial().getHostPkgNameBytes();
    }

    @Override
    public final MCSProto$Transfer$Header$Type getRequestType() {
        return buildPartial().getRequestType();
    }

    @Override
    public final int getSdkVersion() {
        return buildPartial().getSdkVersion();
    }

    @Override
    public final int getVersion() {
        return buildPartial().getVersion();
    }

    @Override
    public final boolean hasHostPkgName() {
        return buildPartial().hasHostPkgName();
    }

    @Override
    public final boolean hasRequestType() {
        return buildPartial().hasRequestType();
    }

    @Override
    public final boolean hasSdkVersion() {
        return buildPartial().hasSdkVersion();
    }

    @Override
    public final boolean hasVersion() {
        return buildPartial().hasVersion();
    }

}
