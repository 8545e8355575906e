/*
 * Declares the remote SMS operations a client can call: immediate and timed sends of text and WAP
 * push messages, removal and counting by message id, lookup of one message, and creation, query
 * and removal of period-based tasks. Because it extends java.rmi.Remote, every method declares
 * RemoteException, which is how transport or service faults reach the caller. ISmsProxy implements
 * it by forwarding each call unchanged to a service stub.
 */
package com.chinamobile.openmas.sms;

public interface ISms extends java.rmi.Remote {
    public java.lang.String sendMessage3(java.lang.String[] destinationAddresses, java.lang.String message, java.lang.String extendCode, java.lang.String applicationId, java.lang.String password) throws java.rmi.RemoteException;
    /**
     * Takes the same arguments as sendMessage3 plus expectSendTime.
     */
    public java.lang.String sendMessage4(java.lang.String[] destinationAddresses, java.lang.String message, java.lang.String extendCode, java.lang.String applicationId, java.lang.String password, java.util.Calendar expectSendTime) throws java.rmi.RemoteException;
    public java.lang.String sendWapPush1(java.lang.String[] destinationAddresses, java.lang.String message, java.lang.String url, java.lang.String extendCode, java.lang.String applicationId, java.lang.String password) throws java.rmi.RemoteException;
    /**
     * Takes the same arguments as sendWapPush1 plus expectSendTime.
     */
    public java.lang.String sendWapPush2(java.lang.String[] destinationAddresses, java.lang.String message, java.lang.String url, java.lang.String extendCode, java.lang.String applicationId, java.lang.String password, java.util.Calendar expectSendTime) throws java.rmi.RemoteException;
    /**
     * Unlike the send calls, this takes an application id but no password.
     */
    public java.lang.Integer removeMessage(java.lang.String[] messageIds, java.lang.String applicationId) throws java.rmi.RemoteException;
    public java.lang.Integer getWaitSmsMessageCount(java.lang.String[] messageIds, java.lang.String applicationId) throws java.rmi.RemoteException;
    public org.datacontract.schemas._2004._07.OpenMas.SmsMessage getMessage(java.lang.String messageId) throws java.rmi.RemoteException;
    public java.lang.String addTask1(org.datacontract.schemas._2004._07.OpenMas.PeriodType periodType, org.datacontract.schemas._2004._07.OpenMas.PeriodValue periodValue, org.datacontract.schemas._2004._07.OpenMas.PeriodTime periodTime, java.lang.String[] destinationAddresses, java.lang.String message, java.lang.String extendCode, java.lang.String applicationId, java.lang.String password) throws java.rmi.RemoteException;
    /**
     * Takes addTask1's arguments plus beginTime and endTime.
     */
    public java.lang.String addTask2(org.datacontract.schemas._2004._07.OpenMas.PeriodType periodType, org.datacontract.schemas._2004._07.OpenMas.PeriodValue periodValue, org.datacontract.schemas._2004._07.OpenMas.PeriodTime periodTime, java.lang.String[] destinationAddresses, java.lang.String message, java.lang.String extendCode, java.lang.String applicationId, java.lang.String password, java.util.Calendar beginTime, java.util.Calendar endTime) throws java.rmi.RemoteException;
    /**
     * Mixes credentials, a date range and the paging values pageSize and currPage with the
     * isCycle, bizCode and type values. The numeric ones are boxed Integers, so a caller can pass
     * null for any of them.
     */
    public com.chinamobile.openmas.sms.GetSmsTaskByApplicationIdResponseGetSmsTaskByApplicationIdResult getSmsTaskByApplicationId(java.lang.String applicationId, java.lang.String password, java.util.Calendar beginDate, java.util.Calendar endDate, java.lang.Integer isCycle, java.lang.String bizCode, java.lang.Integer pageSize, java.lang.Integer currPage, java.lang.Integer type) throws java.rmi.RemoteException;
    public com.chinamobile.openmas.sms.GetSmsTaskByTaskIdResponseGetSmsTaskByTaskIdResult getSmsTaskByTaskId(java.lang.String applicationId, java.lang.String password, java.lang.String taskId, java.lang.String type) throws java.rmi.RemoteException;
    /**
     * sendTime1 and sendTime2 are passed as given; this interface sets no ordering rule between
     * them.
     */
    public com.chinamobile.openmas.sms.GetSmsTaskSentAndHistoryListResponseGetSmsTaskSentAndHistoryListResult getSmsTaskSentAndHistoryList(java.lang.String applicationId, java.lang.String password, java.lang.String taskID, java.util.Calendar sendTime1, java.util.Calendar sendTime2) throws java.rmi.RemoteException;
    /**
     * Unlike the other task calls, this takes only the task id, with no application id or
     * password, and returns nothing.
     */
    public void removeTask(java.lang.String taskId) throws java.rmi.RemoteException;
}
