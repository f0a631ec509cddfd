/*
 * Holds one order record built from a received message, stored through the afinal ORM in the table
 * orderEntity and passed between Android components as a Parcelable. The MessageEntity constructor
 * fills the message-derived fields and the order action, and the remaining fields are set later
 * through setters. Parcel writing and reading must keep the same field order, because the stream
 * carries no field names. equals compares both id and orderId while hashCode uses id alone, so
 * entities still match in hashed collections after a parcel round trip.
 */
package com.ralsanex.app.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralsanex.comm.CommonUtil;

import net.tsz.afinal.annotation.sqlite.Table;
import net.tsz.afinal.annotation.sqlite.Transient;

/****
 * 保存当前订单实体信息
 *
 */
@Table(name = "orderEntity")
public class OrderEntity implements Parcelable {

    @Transient
    private static final long serialVersionUID = -8070380401471752504L;
    /**
     * Filled by the MessageEntity constructor from a random prefix and the message time, and one
     * of the two keys equals() compares.
     */
    private String id = "";//组装：随机串+订单时间
    private String orderType = "";
    private String bodyType = "";//消息类型
    private String body;
    private String groupUid = "";
    private long createTime = 0;
    private String orderExt;
    /**
     * The other key equals() compares; it must be non-null on the receiver of equals.
     */
    private String orderId = "";
    private String orderKey;
    private int orderActionState = 0;
    private String fromId;//发送方id
    private String toId;//接收方id
    private String orderAction = "";//接收消息行为
    private String ofusr;//消息发起人
    private String ext;
    private String groupExt;
    /**
     * Starts at -1, not 0; a parcel round trip keeps whatever value was set.
     */
    private int orderProcessResult = -1;
    private String flag = "1";

    public OrderEntity() {

    }

    /**
     * Copies the message fields only. orderType, orderKey, orderExt and groupExt keep their
     * defaults, orderActionState stays 0, orderProcessResult -1 and flag "1". message must not be
     * null.
     */
    public OrderEntity(MessageEntity message, String orderAction) {
        // The message identifier becomes orderId, so two entities from the same message can still
        // differ through id.
        orderId = message.getIdentifier();
        // The random prefix is joined with the creation time in decimal, so a prefix "k3Pq9z" and
        // time 1234 give id "k3Pq9z1234".
        id = CommonUtil.randomSixChars() + message.getCreateTime();
        body = message.getBody();
        groupUid = message.getMsgGroup();
        ext = message.getExt();
        createTime = message.getCreateTime();
        bodyType = message.getBodyType();
        this.orderAction = orderAction;
        ofusr = message.getOfusr();
        fromId = message.getFromId();
        toId = message.getToId();

    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; ext and groupExt come
     * before orderAction and ofusr, not in declaration order. A field added to one method must be
     * added to the other at the same position, or every later value shifts.
     */
    protected OrderEntity(Parcel in) {
        id = in.readString();
        orderType = in.readString();
        bodyType = in.readString();
        body = in.readString();
        groupUid = in.readString();
        createTime = in.readLong();
        orderExt = in.readString();
        orderId = in.readString();
        orderKey = in.readString();
        orderActionState = in.readInt();
        fromId = in.readString();
        toId = in.readString();
        ext = in.readString();
        groupExt = in.readString();
        orderAction = in.readString();
        ofusr = in.readString();
        orderProcessResult = in.readInt();
        flag = in.readString();
    }

    /**
     * The flags argument is ignored; every field, including nulls, is written as is.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(orderType);
        dest.writeString(bodyType);
        dest.writeString(body);
        dest.writeString(groupUid);
        dest.writeLong(createTime);
        dest.writeString(orderExt);
        dest.writeString(orderId);
        dest.writeString(orderKey);
        dest.writeInt(orderActionState);
        dest.writeString(fromId);
        dest.writeString(toId);
        dest.writeString(ext);
        dest.writeString(groupExt);
        dest.writeString(orderAction);
        dest.writeString(ofusr);
        dest.writeInt(orderProcessResult);
        dest.writeString(flag);
    }

    /**
     * Android looks up this static CREATOR field to rebuild entities from a Parcel; newArray
     * serves typed array creation.
     */
    public static final Creator<OrderEntity> CREATOR = new Creator<OrderEntity>() {
        @Override
        public OrderEntity createFromParcel(Parcel in) {
            return new OrderEntity(in);
        }

        @Override
        public OrderEntity[] newArray(int size) {
            return new OrderEntity[size];
        }
    };

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getGroupUid() {
        return groupUid;
    }

    public void setGroupUid(String groupUid) {
        this.groupUid = groupUid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBodyType() {
        return bodyType;
    }

    public void setBodyType(String bodyType) {
        this.bodyType = bodyType;
    }

    /**
     * 获取订单的创始时间
     *
     * @return
     */
    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getOrderExt() {
        return orderExt;
    }

    public void setOrderExt(String orderExt) {
        this.orderExt = orderExt;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderKey() {
        return orderKey;
    }

    public void setOrderKey(String orderKey) {
        this.orderKey = orderKey;
    }

    public int getOrderActionState() {
        return orderActionState;
    }

    public void setOrderActionState(int orderActionState) {
        this.orderActionState = orderActionState;
    }

    public String getFromId() {
        return fromId;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public String getToId() {
        return toId;
    }

    public void setToId(String toId) {
        this.toId = toId;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getGroupExt() {
        return groupExt;
    }

    public void setGroupExt(String groupExt) {
        this.groupExt = groupExt;
    }

    public String getOrderAction() {
        return orderAction;
    }

    public void setOrderAction(String orderAction) {
        this.orderAction = orderAction;
    }

    public String getOfusr() {
        return ofusr;
    }

    public void setOfusr(String ofusr) {
        this.ofusr = ofusr;
    }

    public int getOrderProcessResult() {
        return orderProcessResult;
    }

    public void setOrderProcessResult(int orderProcessResult) {
        this.orderProcessResult = orderProcessResult;
    }

    /**
     * Only id feeds the hash, which is consistent with equals because equal entities share an id.
     * An empty or null id both give 31 * 1 + 0 = 31.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        return result;
    }


    /**
     * A non-OrderEntity or null argument gives false. For another OrderEntity both id and orderId
     * must match; this entity's id and orderId are dereferenced, so they must not be null.
     */
    @Override
    public boolean equals(Object obj) {
        boolean isSame = false;
        if (obj != null && obj instanceof OrderEntity) {
            OrderEntity object = (OrderEntity) obj;

            if (this.id.equals(object.id) && this.orderId.equals(object.orderId)) {
                return true;
            }
        }
        return isSame;
    }


    /**
     * Returns 0 because no file descriptors are written to the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

}
