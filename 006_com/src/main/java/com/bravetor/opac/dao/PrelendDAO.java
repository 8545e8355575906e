package com.bravetor.opac.dao;

import com.bravetor.opac.domain.ExpressCost;
import com.bravetor.opac.domain.Holding;
import com.bravetor.opac.domain.Libcode;
import com.bravetor.opac.domain.Local;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.Prelend;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.domain.ToysReservation;

import java.util.List;
import java.util.Map;

/**
 * Reservation (prelend) access and the checks that gate it. The checks split by subject: reader
 * (isReaderCanPrelend, isReaderAllowPrelend), book (isBookAllowPrelend, isBookInPrelend,
 * isReaderPrelendTheBook) and library (local or global prelend, and sending). Each check gives a
 * single yes or no, and addPrelend takes ready Reader and Holding objects.
 */
public interface PrelendDAO {

    /**
     * 预约图书
     * 
     * @param prelend
     *            待预约的图书详情
     * @param reader
     *            预约用户信息
     * @param holding
     *            待预约图书信息
     * @return 是否预约成功，true表示成功，false表示失败
     */
    public boolean addPrelend(Prelend prelend, Reader reader, Holding holding);
    
    /**
     * 取消用户 reader 对图书 holding 的预约
     * 
     * @param reader
     *            用户
     * @param holding
     *            图书
     * @param remark
     *            备注
     * @return 是否取消成功，true表示取消成功，false表示取消失败
     */
    public boolean cancelPrelend(Reader reader, Holding holding, String remark);
    
    /**
     * 获取当前预约列表
     * 
     * @param rdid
     *            用户证卡号
     * @param paginable
     *            boolean类型。true表示分页，false表示不分页
     * @param paginator
     *            分页信息
     * @param dynamicTitle
     *            boolean类型，true则返回动态题名，fals则返回基础题名
     * @return 返回预约列表
     */
    public List<Prelend> getCurrentPrelendList(String rdid, boolean paginable, Paginator paginator, boolean dynamicTitle,String sort);
    
    /**
     * Row total for getCurrentPrelendList, used to size its pages.
     */
    public int getCurrentPrelendCount(String rdid);
    
    /**
     * 获取历史预约信息列表
     * @param rdid
     * @param paginable
     * @param paginator
     * @param dynamicTitle
     * @param sort
     * @return
     */
    public List<Prelend> getHistoryPrelendList(String rdid, boolean paginable, Paginator paginator, boolean dynamicTitle,String sort);
    
    /**
     * Row total for getHistoryPrelendList, used to size its pages.
     */
    public int getHistoryPrelendCount(String rdid);
    
    /**
     * 根据用户证卡号、图书条码号获取该用户是否预约了该图书 
     * @param rdid 用户证卡号
     * @param barcode 图书条码号
     * @return 预约信息，reader和holding数据不完整
     */
    public Prelend getPrelend(String rdid, String barcode);
    
    /**
     * 本地判断读者是否可以借阅库外图书，如果定义了schema-opac，则连接schema-opac中的图书馆到图书馆的可借阅关系。<br>
     * 含有禁预状态（PBCTYPE）的判断逻辑。
     * 
     * @param rdid
     * @return
     */
    public boolean isReaderCanPrelend(String rdid);
    
    /**
     * 判断图书是否已经被预约
     * 
     * @param barcode
     * @return boolean true表示被预约
     */
    public boolean isBookInPrelend(String barcode);
    
    /**
     * 根据读者和图书，判断读者是否预约了该图书
     * 
     * @param reader
     * @param holding
     * @return
     */
    public boolean isReaderPrelendTheBook(Reader reader, Holding holding);
    
    /**
     * 本地判断图书馆是否可以提供本地预约
     * 
     * @param libcode
     * @return
     */
    public boolean isLibLocalPrelend(String libcode);
    
    /**
     * 本地判断图书馆是否可以提供全局预约
     * 
     * @param libcode
     * @return
     */
    public boolean isLibGlobalPrelend(String libcode);
    
    /**
     * 判断图书是否允许被预约，策略为先判断中心，后判断本馆 判断PUBTYPE和PUBTYPE_LIBINFO（馆独立）的canpre字段，1为允许，
     * 若为-1，则需进一步判断离线库（PERIOD_LIB）是否为离线逻辑，1为禁预 一切允许预约之外的字符均判为禁预
     * 
     * @param holding
     * @return
     */
    public boolean isBookAllowPrelend(Holding holding);
    
    /**
     * 判断读者是否允许预约，1为允许，-1为禁预
     * 
     * @param rdid
     * @return
     */
    public boolean isReaderAllowPrelend(String rdid);
    
    /**
     * 如果读者借过ek00010所对应的图书，则不算下一本也是爱读人所为 也就是不能跟图书整理一样，需要限制在O170则不会限制跟政治无关的书籍
     * 否则可以预约
     * 
     * @param rdid
     * @return
     */
    public boolean isPrelendGetBook(String rdid);
    
    /**
     * 根据图书馆代码，判断图书馆是否参与本地读者本地借阅。 
     * @param libcode
     * @return true表示可以，false表示不可以
     */
    public boolean isLocalGroupNotPrelend(String libcode);
    
    /**
     * 根据图书馆代码，返回图书馆所在组的 其他图书馆代码列表，图书馆本身也算比如1003，返回1003,1033(使用ArrayList<String>)
     * 
     * @param libcode
     * @return
     */
    public List<String> getGroupIDList(String libcode);
    
    /**
     * 根据图书馆代码，判断是否可邮寄本地借阅图书
     * 
     * @param libcode
     * @return true表示可发送，false表示不可发送
     */
    public boolean isCanLibSendBook(String libcode);
    
    /**
     * 根据图书馆代码，判断是否可邮寄全局借阅图书
     * 
     * @param libcode
     * @return true表示可发送，false表示不可发送
     */
    public boolean isCanGlobalSendBook(String libcode);
    
    /**
     * 返回不打印一维条码排架的T3类型的书籍的Location列表（即书籍部室信息字符串）
     * 
     * @return
     */
    public List<String> getSpecBookLocation();
    
    /*
     * 返回运费列表
     */
    public List<ExpressCost> getExpressCostList(String librarie);
    
    /**
     * Library records for the given codes, used by the reservation flow.
     */
    public List<Libcode> getPrelendLibList(List<String> libs);
    
    /**
     * Local records for the same list of library codes.
     */
    public List<Local> getPrelendLocalList(List<String> libs);
    
    /**
     * 获取针对此读者的馆际互借借阅总共已借图书的数目
     * @param reader
     * @return
     */
    public int getGlobalCurrentPrelendCount(Reader reader);
    
    /**
     * Local counterpart of getGlobalCurrentPrelendCount, for the same reader.
     */
    public int getLocalCurrentPrelendCount(Reader reader);

    /**
     * 获取已经逾期的预借信息
     *      前days天
     *      若days传入null，则全部查询
     * 
     * @param days days天前进行保留最近days天的数据
     * @return
     */
    public List<Prelend> getAllOverDuePrelendsInDays(Integer days);
    
    /**
     * Filters come in through queryMap and rows return as column maps. dynamicTit picks dynamic or
     * base titles, as dynamicTitle does elsewhere.
     */
    public List<Map<String, Object>> getCurrentPredetermination(Map<String, Object> queryMap, boolean dynamicTit, Paginator paginator);
    
    /**
     * cancelPrelend takes a Holding, so toy reservations need this separate cancel path.
     */
    public boolean cancelToyReservation(Reader reader, ToysReservation reservation);
}
