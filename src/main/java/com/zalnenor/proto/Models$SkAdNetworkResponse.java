package com.zalnenor.proto;

import com.zalnenor.android.min.SkAdNetworkFidelityBuilder;
import com.zalnenor.android.min.SkAdNetworkFidelityOrBuilder;
import com.zalnenor.android.min.SkAdNetworkResponseBuilder;
import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

public final class Models$SkAdNetworkResponse extends GeneratedMessageLite<Models$SkAdNetworkResponse, SkAdNetworkResponseBuilder> implements MessageLiteOrBuilder {
    public static final int CAMPAIGN_FIELD_NUMBER = 1;
    public static final Models$SkAdNetworkResponse DEFAULT_INSTANCE;
    public static final int FIDELITIES_FIELD_NUMBER = 2;
    public static final int ITUNES_ITEM_ID_FIELD_NUMBER = 3;
    public static final int NETWORK_ID_FIELD_NUMBER = 4;
    private static volatile Parser<Models$SkAdNetworkResponse> PARSER = null;
    public static final int PRODUCT_PAGE_ID_FIELD_NUMBER = 5;
    public static final int SOURCE_APP_ID_FIELD_NUMBER = 6;
    public static final int SOURCE_IDENTIFIER_FIELD_NUMBER = 7;
    public static final int VERSION_FIELD_NUMBER = 8;
    private String campaign_ = "";
    private Internal.ProtobufList<Models$SkAdNetworkFidelity> fidelities_ = emptyProtobufList();
    private String itunesItemId_ = "";
    private String networkId_ = "";
    private String productPageId_ = "";
    private String sourceAppId_ = "";
    private String sourceIdentifier_ = "";
    private String version_ = "";

    private Models$SkAdNetworkResponse() {}

    // Accessors used by the builder, which lives outside this package.
    public static void access$15400(Models$SkAdNetworkResponse models$SkAdNetworkResponse, String str) {
        models$SkAdNetworkResponse.setCampaign(str);
    }

    public static void access$15500(Models$SkAdNetworkResponse models$SkAdNetworkResponse) {
        models$SkAdNetworkResponse.clearCampaign();
    }

    public static void access$15600(Models$SkAdNetworkResponse models$SkAdNetworkResponse, ByteString byteString) {
        models$SkAdNetworkResponse.setCampaignBytes(byteString);
    }

    public static void access$15700(Models$SkAdNetworkResponse models$SkAdNetworkResponse, int i, Models$SkAdNetworkFidelity models$SkAdNetworkFidelity) {
        models$SkAdNetworkResponse.setFidelities(i, models$SkAdNetworkFidelity);
    }

    public static void access$15800(Models$SkAdNetworkResponse models$SkAdNetworkResponse, int i, SkAdNetworkFidelityBuilder skAdNetworkFidelityBuilder) {
        models$SkAdNetworkResponse.setFidelities(i, skAdNetworkFidelityBuilder);
    }

    public static void access$15900(Models$SkAdNetworkResponse models$SkAdNetworkResponse, Models$SkAdNetworkFidelity models$SkAdNetworkFidelity) {
        models$SkAdNetworkResponse.addFidelities(models$SkAdNetworkFidelity);
    }

    public static void access$16000(Models$SkAdNetworkResponse models$SkAdNetworkResponse, int i, Models$SkAdNetworkFidelity models$SkAdNetworkFidelity) {
        models$SkAdNetworkResponse.addFidelities(i, models$SkAdNetworkFidelity);
    }

    public static void access$16100(Models$SkAdNetworkResponse models$SkAdNetworkResponse, SkAdNetworkFidelityBuilder skAdNetworkFidelityBuilder) {
        models$SkAdNetworkResponse.addFidelities(skAdNetworkFidelityBuilder);
    }

    public static void access$16200(Models$SkAdNetworkResponse models$SkAdNetworkResponse, int i, SkAdNetworkFidelityBuilder skAdNetworkFidelityBuilder) {
        models$SkAdNetworkResponse.addFidelities(i, skAdNetworkFidelityBuilder);
    }

    public static void access$16300(Models$SkAdNetworkResponse models$SkAdNetworkResponse, Iterable iterable) {
        models$SkAdNetworkResponse.addAllFidelities(iterable);
    }

    public static void access$16400(Models$SkAdNetworkResponse models$SkAdNetworkResponse) {
        models$SkAdNetworkResponse.clearFidelities();
    }

    public static void access$16500(Models$SkAdNetworkResponse models$SkAdNetworkResponse, int i) {
        models$SkAdNetworkResponse.removeFidelities(i);
    }

    public static void access$16600(Models$SkAdNetworkResponse models$SkAdNetworkResponse, String str) {
        models$SkAdNetworkResponse.setItunesItemId(str);
    }

    public static void access$16700(Models$SkAdNetworkResponse models$SkAdNetworkResponse) {
        models$SkAdNetworkResponse.clearItunesItemId();
    }

    public static void access$16800(Models$SkAdNetworkResponse models$SkAdNetworkResponse, ByteString byteString) {
        models$SkAdNetworkResponse.setItunesItemIdBytes(byteString);
    }

    public static void access$16900(Models$SkAdNetworkResponse models$SkAdNetworkResponse, String str) {
        models$SkAdNetworkResponse.setNetworkId(str);
    }

    public static void access$17000(Models$SkAdNetworkResponse models$SkAdNetworkResponse) {
        models$SkAdNetworkResponse.clearNetworkId();
    }

    public static void access$17100(Models$SkAdNetworkResponse models$SkAdNetworkResponse, ByteString byteString) {
        models$SkAdNetworkResponse.setNetworkIdBytes(byteString);
    }

    public static void access$17200(Models$SkAdNetworkResponse models$SkAdNetworkResponse, String str) {
        models$SkAdNetworkResponse.setProductPageId(str);
    }

    public static void access$17300(Models$SkAdNetworkResponse models$SkAdNetworkResponse) {
        models$SkAdNetworkResponse.clearProductPageId();
    }

    public static void access$17400(Models$SkAdNetworkResponse models$SkAdNetworkResponse, ByteString byteString) {
        models$SkAdNetworkResponse.setProductPageIdBytes(byteString);
    }

    public static void access$17500(Models$SkAdNetworkResponse models$SkAdNetworkResponse, String str) {
        models$SkAdNetworkResponse.setSourceAppId(str);
    }

    public static void access$17600(Models$SkAdNetworkResponse models$SkAdNetworkResponse) {
        models$SkAdNetworkResponse.clearSourceAppId();
    }

    public static void access$17700(Models$SkAdNetworkResponse models$SkAdNetworkResponse, ByteString byteString) {
        models$SkAdNetworkResponse.setSourceAppIdBytes(byteString);
    }

    public static void access$17800(Models$SkAdNetworkResponse models$SkAdNetworkResponse, String str) {
        models$SkAdNetworkResponse.setSourceIdentifier(str);
    }

    public static void access$17900(Models$SkAdNetworkResponse models$SkAdNetworkResponse) {
        models$SkAdNetworkResponse.clearSourceIdentifier();
    }

    public static void access$18000(Models$SkAdNetworkResponse models$SkAdNetworkResponse, ByteString byteString) {
        models$SkAdNetworkResponse.setSourceIdentifierBytes(byteString);
    }

    public static void access$18100(Models$SkAdNetworkResponse models$SkAdNetworkResponse, String str) {
        models$SkAdNetworkResponse.setVersion(str);
    }

    public static void access$18200(Models$SkAdNetworkResponse models$SkAdNetworkResponse) {
        models$SkAdNetworkResponse.clearVersion();
    }

    public static void access$18300(Models$SkAdNetworkResponse models$SkAdNetworkResponse, ByteString byteString) {
        models$SkAdNetworkResponse.setVersionBytes(byteString);
    }

    private void addAllFidelities(Iterable<? extends Models$SkAdNetworkFidelity> iterable) {
        ensureFidelitiesIsMutable();
        AbstractMessageLite.addAll(iterable, this.fidelities_);
    }

    private void addFidelities(Models$SkAdNetworkFidelity models$SkAdNetworkFidelity) {
        models$SkAdNetworkFidelity.getClass();
        ensureFidelitiesIsMutable();
        this.fidelities_.add(models$SkAdNetworkFidelity);
    }

    private void clearCampaign() {
        this.campaign_ = getDefaultInstance().getCampaign();
    }

    private void clearFidelities() {
        this.fidelities_ = emptyProtobufList();
    }

    private void clearItunesItemId() {
        this.itunesItemId_ = getDefaultInstance().getItunesItemId();
    }

    private void clearNetworkId() {
        this.networkId_ = getDefaultInstance().getNetworkId();
    }

    private void clearProductPageId() {
        this.productPageId_ = getDefaultInstance().getProductPageId();
    }

    private void clearSourceAppId() {
        this.sourceAppId_ = getDefaultInstance().getSourceAppId();
    }

    private void clearSourceIdentifier() {
        this.sourceIdentifier_ = getDefaultInstance().getSourceIdentifier();
    }

    private void clearVersion() {
        this.version_ = getDefaultInstance().getVersion();
    }

    private void ensureFidelitiesIsMutable() {
        if (!this.fidelities_.isModifiable()) {
            this.fidelities_ = GeneratedMessageLite.mutableCopy(this.fidelities_);
        }
    }

    public static Models$SkAdNetworkResponse getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static SkAdNetworkResponseBuilder newBuilder() {
        return (SkAdNetworkResponseBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public static Models$SkAdNetworkResponse parseDelimitedFrom(InputStream inputStream) throws InvalidProtocolBufferException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static Models$SkAdNetworkResponse parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static Parser<Models$SkAdNetworkResponse> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    private void removeFidelities(int i) {
        ensureFidelitiesIsMutable();
        this.fidelities_.remove(i);
    }

    private void setCampaign(String str) {
        str.getClass();
        this.campaign_ = str;
    }

    private void setCampaignBytes(ByteString byteString) {
        byteString.getClass();
        checkByteStringIsUtf8(byteString);
        this.campaign_ = byteString.toStringUtf8();
    }

    private void setFidelities(int i, Models$SkAdNetworkFidelity models$SkAdNetworkFidelity) {
        models$SkAdNetworkFidelity.getClass();
        ensureFidelitiesIsMutable();
        this.fidelities_.set(i, models$SkAdNetworkFidelity);
    }

    private void setItunesItemId(String str) {
        str.getClass();
        this.itunesItemId_ = str;
    }

    private void setItunesItemIdBytes(ByteString byteString) {
        byteString.getClass();
        checkByteStringIsUtf8(byteString);
        this.itunesItemId_ = byteString.toStringUtf8();
    }

    private void setNetworkId(String str) {
        str.getClass();
        this.networkId_ = str;
    }

    private void setNetworkIdBytes(ByteString byteString) {
        byteString.getClass();
        checkByteStringIsUtf8(byteString);
        this.networkId_ = byteString.toStringUtf8();
    }

    private void setProductPageId(String str) {
        str.getClass();
        this.productPageId_ = str;
    }

    private void setProductPageIdBytes(ByteString byteString) {
        byteString.getClass();
        checkByteStringIsUtf8(byteString);
        this.productPageId_ = byteString.toStringUtf8();
    }

    private void setSourceAppId(String str) {
        str.getClass();
        this.sourceAppId_ = str;
    }

    private void setSourceAppIdBytes(ByteString byteString) {
        byteString.getClass();
        checkByteStringIsUtf8(byteString);
        this.sourceAppId_ = byteString.toStringUtf8();
    }

    private void setSourceIdentifier(String str) {
        str.getClass();
        this.sourceIdentifier_ = str;
    }

    private void setSourceIdentifierBytes(ByteString byteString) {
        byteString.getClass();
        checkByteStringIsUtf8(byteString);
        this.sourceIdentifier_ = byteString.toStringUtf8();
    }

    private void setVersion(String str) {
        str.getClass();
        this.version_ = str;
    }

    private void setVersionBytes(ByteString byteString) {
        byteString.getClass();
        checkByteStringIsUtf8(byteString);
        this.version_ = byteString.toStringUtf8();
    }

    @Override // com.google.protobuf.GeneratedMessageLite
    public final Object dynamicMethod(MethodToInvoke methodToInvoke, Object obj, Object obj2) {
        switch (methodToInvoke) {
            case NEW_MUTABLE_INSTANCE:
                return new Models$SkAdNetworkResponse();
            case NEW_BUILDER:
                return new SkAdNetworkResponseBuilder();
            case BUILD_MESSAGE_INFO:
                return newMessageInfo(DEFAULT_INSTANCE, "\u0000\b\u0000\u0000\u0001\b\b\u0000\u0001\u0000\u0001\u0208\u0002\u001b\u0003\u0208\u0004\u0208\u0005\u0208\u0006\u0208\u0007\u0208\b\u0208", new Object[]{"campaign_", "fidelities_", Models$SkAdNetworkFidelity.class, "itunesItemId_", "networkId_", "productPageId_", "sourceAppId_", "sourceIdentifier_", "version_"});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<Models$SkAdNetworkResponse> parser = PARSER;
                if (parser == null) {
                    synchronized (Models$SkAdNetworkResponse.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            case GET_MEMOIZED_IS_INITIALIZED:
                return (byte) 1;
            case SET_MEMOIZED_IS_INITIALIZED:
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }

    public String getCampaign() {
        return this.campaign_;
    }

    public ByteString getCampaignBytes() {
        return ByteString.copyFromUtf8(this.campaign_);
    }

    public Models$SkAdNetworkFidelity getFidelities(int i) {
        return this.fidelities_.get(i);
    }

    public int getFidelitiesCount() {
        return this.fidelities_.size();
    }

    public List<Models$SkAdNetworkFidelity> getFidelitiesList() {
        return this.fidelities_;
    }

    public SkAdNetworkFidelityOrBuilder getFidelitiesOrBuilder(int i) {
        return this.fidelities_.get(i);
    }

    public List<? extends SkAdNetworkFidelityOrBuilder> getFidelitiesOrBuilderList() {
        return this.fidelities_;
    }

    public String getItunesItemId() {
        return this.itunesItemId_;
    }

    public ByteString getItunesItemIdBytes() {
        return ByteString.copyFromUtf8(this.itunesItemId_);
    }

    public String getNetworkId() {
        return this.networkId_;
    }

    public ByteString getNetworkIdBytes() {
        return ByteString.copyFromUtf8(this.networkId_);
    }

    public String getProductPageId() {
        return this.productPageId_;
    }

    public ByteString getProductPageIdBytes() {
        return ByteString.copyFromUtf8(this.productPageId_);
    }

    public String getSourceAppId() {
        return this.sourceAppId_;
    }

    public ByteString getSourceAppIdBytes() {
        return ByteString.copyFromUtf8(this.sourceAppId_);
    }

    public String getSourceIdentifier() {
        return this.sourceIdentifier_;
    }

    public ByteString getSourceIdentifierBytes() {
        return ByteString.copyFromUtf8(this.sourceIdentifier_);
    }

    public String getVersion() {
        return this.version_;
    }

    public ByteString getVersionBytes() {
        return ByteString.copyFromUtf8(this.version_);
    }

    public static SkAdNetworkResponseBuilder newBuilder(Models$SkAdNetworkResponse models$SkAdNetworkResponse) {
        return (SkAdNetworkResponseBuilder) DEFAULT_INSTANCE.createBuilder(models$SkAdNetworkResponse);
    }

    public static Models$SkAdNetworkResponse parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
    }

    public static Models$SkAdNetworkResponse parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistryLite);
    }

    public static Models$SkAdNetworkResponse parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, byteString);
    }

    public static Models$SkAdNetworkResponse parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistryLite);
    }

    private void addFidelities(int i, Models$SkAdNetworkFidelity models$SkAdNetworkFidelity) {
        models$SkAdNetworkFidelity.getClass();
        ensureFidelitiesIsMutable();
        this.fidelities_.add(i, models$SkAdNetworkFidelity);
    }

    public static Models$SkAdNetworkResponse parseFrom(byte[] bArr) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, bArr);
    }

    private void setFidelities(int i, SkAdNetworkFidelityBuilder skAdNetworkFidelityBuilder) {
        ensureFidelitiesIsMutable();
        this.fidelities_.set(i, (Models$SkAdNetworkFidelity) skAdNetworkFidelityBuilder.build());
    }

    public static Models$SkAdNetworkResponse parseFrom(byte[] bArr, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, bArr, extensionRegistryLite);
    }

    public static Models$SkAdNetworkResponse parseFrom(InputStream inputStream) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static Models$SkAdNetworkResponse parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
    }

    private void addFidelities(SkAdNetworkFidelityBuilder skAdNetworkFidelityBuilder) {
        ensureFidelitiesIsMutable();
        this.fidelities_.add((Models$SkAdNetworkFidelity) skAdNetworkFidelityBuilder.build());
    }

    public static Models$SkAdNetworkResponse parseFrom(CodedInputStream codedInputStream) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, codedInputStream);
    }

    public static Models$SkAdNetworkResponse parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, codedInputStream, extensionRegistryLite);
    }

    private void addFidelities(int i, SkAdNetworkFidelityBuilder skAdNetworkFidelityBuilder) {
        ensureFidelitiesIsMutable();
        this.fidelities_.add(i, (Models$SkAdNetworkFidelity) skAdNetworkFidelityBuilder.build());
    }

    static {
        Models$SkAdNetworkResponse models$SkAdNetworkResponse = new Models$SkAdNetworkResponse();
        DEFAULT_INSTANCE = models$SkAdNetworkResponse;
        GeneratedMessageLite.registerDefaultInstance(Models$SkAdNetworkResponse.class, models$SkAdNetworkResponse);
    }
}
