/*
 * Wraps a remote SMS service stub behind the ISms interface, so callers need not deal with the
 * service locator or stub properties. The constructors obtain the stub, and the endpoint address
 * is kept in _endpoint and kept in step with the stub's endpoint property. Every ISms method first
 * re-runs initialization if the stub is still null, then delegates the call unchanged. setEndpoint
 * may be called before or after the stub exists: the stored address is applied either at once or
 * on the next initialization.
 */
package com.chinamobile.openmas.sms;

public class ISmsProxy implements com.chinamobile.openmas.sms.ISms {
  /**
   * Null means keep whatever address the stub already carries; initialization then copies that
   * address back here.
   */
  private String _endpoint = null;
  /**
   * Null until the locator succeeds, and left null if it throws, so the next call tries again.
   */
  private com.chinamobile.openmas.sms.ISms iSms = null;
  
  public ISmsProxy() {
    _initISmsProxy();
  }
  
  public ISmsProxy(String endpoint) {
    _endpoint = endpoint;
    _initISmsProxy();
  }
  
  private void _initISmsProxy() {
    try {
      // The returned stub must also be a javax.xml.rpc.Stub, because the lines below cast it to
      // set or read the endpoint property.
      iSms = (new org.tempuri.SmsImplementationLocator()).getBasicHttpBinding_ISms();
      if (iSms != null) {
        // An explicit endpoint overrides the stub's own, while a null one is filled from the stub.
        // For example, new ISmsProxy(url) pushes url into the stub, and new ISmsProxy() leaves
        // _endpoint holding the stub's address.
        if (_endpoint != null)
          ((javax.xml.rpc.Stub)iSms)._setProperty("javax.xml.rpc.service.endpoint.address", _endpoint);
        else
          _endpoint = (String)((javax.xml.rpc.Stub)iSms)._getProperty("javax.xml.rpc.service.endpoint.address");
        
      }
    }
    catch (javax.xml.rpc.ServiceException serviceException) {}
  }
  
  /**
   * Returns the address given explicitly, or the stub's own address after a successful
   * initialization. It stays null if none was given and the stub could not be created.
   */
  public String getEndpoint() {
    return _endpoint;
  }
  
  public void setEndpoint(String endpoint) {
    // Stored first so that, if the stub does not exist yet, a later _initISmsProxy picks it up and
    // applies it.
    _endpoint = endpoint;
    if (iSms != null)
      ((javax.xml.rpc.Stub)iSms)._setProperty("javax.xml.rpc.service.endpoint.address", _endpoint);
    
  }
  
  public com.chinamobile.openmas.sms.ISms getISms() {
    // Gives direct access to the wrapped stub, creating it first if earlier initialization failed
    // or the stub is otherwise null.
    if (iSms == null)
      _initISmsProxy();
    return iSms;
  }
  
  public java.lang.String sendMessage3(java.lang.String[] destinationAddresses, java.lang.String message, java.lang.String extendCode, java.lang.String applicationId, java.lang.String password) throws java.rmi.RemoteException{
    // This null check and retry is repeated in every delegating method below. Arguments and
    // results pass through untouched, and a RemoteException from the stub propagates to the
    // caller.
    if (iSms == null)
      _initISmsProxy();
    return iSms.sendMessage3(destinationAddresses, message, extendCode, applicationId, password);
  }
  
  public java.lang.String sendMessage4(java.lang.String[] destinationAddresses, java.lang.String message, java.lang.String extendCode, java.lang.String applicationId, java.lang.String password, java.util.Calendar expectSendTime) throws java.rmi.RemoteException{
    if (iSms == null)
      _initISmsProxy();
    return iSms.sendMessage4(destinationAddresses, message, extendCode, applicationId, password, expectSendTime);
  }
  
  public java.lang.String sendWapPush1(java.lang.String[] destinationAddresses, java.lang.String message, java.lang.String url, java.lang.String extendCode, java.lang.String applicationId, java.lang.String password) throws java.rmi.RemoteException{
    if (iSms == null)
      _initISmsProxy();
    return iSms.sendWapPush1(destinationAddresses, message, url, extendCode, applicationId, password);
  }
  
  public java.lang.String sendWapPush2(java.lang.String[] destinationAddresses, java.lang.String message, java.lang.String url, java.lang.String extendCode, java.lang.String applicationId, java.lang.String password, java.util.Calendar expectSendTime) throws java.rmi.RemoteException{
    if (iSms == null)
      _initISmsProxy();
    return iSms.sendWapPush2(destinationAddresses, message, url, extendCode, applicationId, password, expectSendTime);
  }
  
  public java.lang.Integer removeMessage(java.lang.String[] messageIds, java.lang.String applicationId) throws java.rmi.RemoteException{
    if (iSms == null)
      _initISmsProxy();
    return iSms.removeMessage(messageIds, applicationId);
  }
  
  public java.lang.Integer getWaitSmsMessageCount(java.lang.String[] messageIds, java.lang.String applicationId) throws java.rmi.RemoteException{
    if (iSms == null)
      _initISmsProxy();
    return iSms.getWaitSmsMessageCount(messageIds, applicationId);
  }
  
  public org.datacontract.schemas._2004._07.OpenMas.SmsMessage getMessage(java.lang.String messageId) throws java.rmi.RemoteException{
    if (iSms == null)
      _initISmsProxy();
    return iSms.getMessage(messageId);
  }
  
  public java.lang.String addTask1(org.datacontract.schemas._2004._07.OpenMas.PeriodType periodType, org.datacontract.schemas._2004._07.OpenMas.PeriodValue periodValue, org.datacontract.schemas._2004._07.OpenMas.PeriodTime periodTime, java.lang.String[] destinationAddresses, java.lang.String message, java.lang.String extendCode, java.lang.String applicationId, java.lang.String password) throws java.rmi.RemoteException{
    if (iSms == null)
      _initISmsProxy();
    return iSms.addTask1(periodType, periodValue, periodTime, destinationAddresses, message, extendCode, applicationId, password);
  }
  
  public java.lang.String addTask2(org.datacontract.schemas._2004._07.OpenMas.PeriodType periodType, org.datacontract.schemas._2004._07.OpenMas.PeriodValue periodValue, org.datacontract.schemas._2004._07.OpenMas.PeriodTime periodTime, java.lang.String[] destinationAddresses, java.lang.String message, java.lang.String extendCode, java.lang.String applicationId, java.lang.String password, java.util.Calendar beginTime, java.util.Calendar endTime) throws java.rmi.RemoteException{
    if (iSms == null)
      _initISmsProxy();
    return iSms.addTask2(periodType, periodValue, periodTime, destinationAddresses, message, extendCode, applicationId, password, beginTime, endTime);
  }
  
  public com.chinamobile.openmas.sms.GetSmsTaskByApplicationIdResponseGetSmsTaskByApplicationIdResult getSmsTaskByApplicationId(java.lang.String applicationId, java.lang.String password, java.util.Calendar beginDate, java.util.Calendar endDate, java.lang.Integer isCycle, java.lang.String bizCode, java.lang.Integer pageSize, java.lang.Integer currPage, java.lang.Integer type) throws java.rmi.RemoteException{
    if (iSms == null)
      _initISmsProxy();
    return iSms.getSmsTaskByApplicationId(applicationId, password, beginDate, endDate, isCycle, bizCode, pageSize, currPage, type);
  }
  
  public com.chinamobile.openmas.sms.GetSmsTaskByTaskIdResponseGetSmsTaskByTaskIdResult getSmsTaskByTaskId(java.lang.String applicationId, java.lang.String password, java.lang.String taskId, java.lang.String type) throws java.rmi.RemoteException{
    if (iSms == null)
      _initISmsProxy();
    return iSms.getSmsTaskByTaskId(applicationId, password, taskId, type);
  }
  
  public com.chinamobile.openmas.sms.GetSmsTaskSentAndHistoryListResponseGetSmsTaskSentAndHistoryListResult getSmsTaskSentAndHistoryList(java.lang.String applicationId, java.lang.String password, java.lang.String taskID, java.util.Calendar sendTime1, java.util.Calendar sendTime2) throws java.rmi.RemoteException{
    if (iSms == null)
      _initISmsProxy();
    return iSms.getSmsTaskSentAndHistoryList(applicationId, password, taskID, sendTime1, sendTime2);
  }
  
  /**
   * Initializes lazily like the other methods, then forwards the task id and returns nothing.
   */
  public void removeTask(java.lang.String taskId) throws java.rmi.RemoteException{
    if (iSms == null)
      _initISmsProxy();
    iSms.removeTask(taskId);
  }
  
  
}
