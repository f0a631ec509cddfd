/*
 * An order action record holding the order id and key, sender, target and an extension string,
 * plus a protobuf OrderActionState; it is passed between components as a Parcelable. The five
 * strings start empty and the state starts null.
 */
package com.ralsanex.app.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralsanex.comm.LeimProtobuf;

/**     
 * @ClassName: OrderActionEntity 
 * @Description:订单确认bean，以及一些附加信息
 */
public class OrderActionEntity implements Parcelable {
    /** 订单ID */
    private String orderId = "";
    /** 订单key */
    private String orderKey = "";
    /** 发送方id */
    private String from = "";
    /** 将要发送给哪个客服 */
    private String to = "";
    /** 扩展字段 */
    private String ext = "";
    /** 订单ACK状态 */
    private LeimProtobuf.OrderActionState orderActionState;

    public OrderActionEntity() {
    }

    /**
     * Reads the five strings in the order writeToParcel writes them; orderActionState is not in
     * the parcel, so an object rebuilt through CREATOR has a null state until setOrderActionState
     * is called.
     */
    protected OrderActionEntity(Parcel in) {
        orderId = in.readString();
        orderKey = in.readString();
        from = in.readString();
        to = in.readString();
        ext = in.readString();
    }

    /**
     * newArray gives an array of nulls of the requested size.
     */
    public static final Creator<OrderActionEntity> CREATOR = new Creator<OrderActionEntity>() {
        @Override
        public OrderActionEntity createFromParcel(Parcel in) {
            return new OrderActionEntity(in);
        }

        @Override
        public OrderActionEntity[] newArray(int size) {
            return new OrderActionEntity[size];
        }
    };

    public String getExt() {
        return ext;
    }

    public String getFrom() {
        return from;
    }

    /**
     * May return null, because the field has no default and is not restored from a parcel.
     */
    public LeimProtobuf.OrderActionState getOrderActionState() {
        return orderActionState;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOrderKey() {
        return orderKey;
    }

    public String getTo() {
        return to;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setOrderActionState(LeimProtobuf.OrderActionState orderActionState) {
        this.orderActionState = orderActionState;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOrderKey(String orderKey) {
        this.orderKey = orderKey;
    }

    public void setTo(String to) {
        this.to = to;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the five string fields are written, and this order is the layout the Parcel
        // constructor depends on.
        dest.writeString(orderId);
        dest.writeString(orderKey);
        dest.writeString(from);
        dest.writeString(to);
        dest.writeString(ext);
    }

}
