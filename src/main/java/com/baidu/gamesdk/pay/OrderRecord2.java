/*
 * Keeps an order's serial, start time, status code, item name, pay channel and state message, and
 * converts itself into an OrderRecord with toOrderInfo.
 */
package com.baidu.gamesdk.pay;

/**
 * 用来保存订单信息的实体
 */
public class OrderRecord2 {

	/**
	 * These are the status codes held in status; toOrderInfo maps each of them to an
	 * OrderRecord.OrderStatus.
	 */
	public static final int STATUS_UNKNOWN = -1;
	public static final int STATUS_SUBMIT = 0;
	public static final int STATUS_SUCCESS = 1;
	public static final int STATUS_FAIL = 2;
	
	private String orderSerial;
	private long startTime;
	/**
	 * Starts as STATUS_UNKNOWN, so a record whose status was never set converts to Unknown.
	 */
	private int status = STATUS_UNKNOWN;
	private String itemName;
	private String payChannel;
	private String stateMessage;

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public String getOrderSerial() {
		return orderSerial;
	}

	public void setOrderSerial(String orderSerial) {
		this.orderSerial = orderSerial;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public int getStatus() {
		return status;
	}

	/**
	 * Copies the serial and start time, stores payChannel as the remark and maps the status;
	 * itemName and stateMessage are not carried over. For example, status 1 gives Success and 5
	 * gives Unknown.
	 */
	public OrderRecord toOrderInfo() {
		OrderRecord record = new OrderRecord();
		record.setSerial(orderSerial);
		record.setTimestamp(startTime);
		record.setRemark(payChannel);
		// Any other value, including STATUS_UNKNOWN, maps to Unknown.
		OrderRecord.OrderStatus orderStatus = OrderRecord.OrderStatus.Unknown;
		if(status == STATUS_SUBMIT ){
			orderStatus = OrderRecord.OrderStatus.Submit;
		} else if(status == STATUS_SUCCESS){
			orderStatus = OrderRecord.OrderStatus.Success;
		} else if (status == STATUS_FAIL){
			orderStatus = OrderRecord.OrderStatus.Fail;
		}
		record.setStatus(orderStatus);
		return record;
	}
	
	public void setStatus(int status) {
		this.status = status;
	}

	public String getPayChannel() {
		return payChannel;
	}

	public void setPayChannel(String payChannel) {
		this.payChannel = payChannel;
	}

	public String getStateMessage() {
		return stateMessage;
	}

	public void setStateMessage(String stateMessage) {
		this.stateMessage = stateMessage;
	}
	
}
