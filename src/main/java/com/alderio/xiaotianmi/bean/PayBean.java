/*
 * Plain mutable holder for a payment request: the receiving user id, goods id, pay type, order
 * type, and two flags for anonymity and broadcasting. The flags are stored as ints rather than
 * booleans. Every field is 0 until it is set, and no getter or setter checks its value.
 */
package com.alderio.xiaotianmi.bean;

public class PayBean {
    int give_uid;
    int goods_id;
    int pay_type;
    int order_type;
    /**
     * Both flag fields are ints, so any value a caller passes is kept as given.
     */
    int is_anonymous;
    int is_send_broadcast;

    public int getGive_uid() {
        return give_uid;
    }

    public void setGive_uid(int give_uid) {
        this.give_uid = give_uid;
    }

    public int getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(int goods_id) {
        this.goods_id = goods_id;
    }

    public int getPay_type() {
        return pay_type;
    }

    public void setPay_type(int pay_type) {
        this.pay_type = pay_type;
    }

    public int getIs_anonymous() {
        return is_anonymous;
    }

    public void setIs_anonymous(int is_anonymous) {
        this.is_anonymous = is_anonymous;
    }

    public int getOrder_type() {
        return order_type;
    }

    public void setOrder_type(int order_type) {
        this.order_type = order_type;
    }

    public int getIs_send_broadcast() {
        return is_send_broadcast;
    }

    public void setIs_send_broadcast(int is_send_broadcast) {
        this.is_send_broadcast = is_send_broadcast;
    }
}
