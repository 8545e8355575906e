/*
 * Reports the outcome of storing one record: a success code, two record ids and an error message.
 */
package cn.com.quarevia.svcintf.msp;

public class StoreRecordResult
{
  /**
   * Primitive int, so it reads 0 until setSuccess is called.
   */
  private int success;
  private String origId;
  private String recId;
  private String errMsg;

  public int getSuccess()
  {
    return success;
  }

  public void setSuccess(int success)
  {
    this.success = success;
  }


  public String getOrigId()
  {
    return origId;
  }

  public void setOrigId(String origId)
  {
    this.origId = origId;
  }

  public String getRecId()
  {
    return recId;
  }

  public void setRecId(String recId)
  {
    this.recId = recId;
  }

  public String getErrMsg()
  {
    return errMsg;
  }

  public void setErrMsg(String errMsg)
  {
    this.errMsg = errMsg;
  }
}
