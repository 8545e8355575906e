package com.bravetor.opac.mapper;

import com.bravetor.opac.domain.Address;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * The int results of save, delete and update are affected row counts, so zero means nothing
 * matched. Lookups, deletes and default changes by address id also bind the reader id as rdid.
 * findAddressInfoById returns null on no match.
 */
public interface AddressMapper {
    /**
     * 保存地址
     * @param address
     * @return
     */
    int saveAddress (Address address);

    /**
     * 通过地址id获取该地址
     * @param addressId
     * @param rdid
     * @return
     */
    Address findAddressInfoById (@Param("addressId") Long addressId, @Param("rdid") String rdid);

    /**
     * 查询某用户的地址
     * @param rdid
     * @return
     */
    List<Address> listAddressByRdId (String rdid);

    /**
     * 通过地址ID删除地址
     * @param addressId
     * @param rdid
     * @return
     */
    int deleteAddressById (@Param("addressId") Long addressId, @Param("rdid") String rdid);

    /**
     * 通过id更新地址
     * @param address
     * @return
     */
    int updateAddressById (Address address);


    /**
     * 将用户除了当前默认地址以外的地址全部设置为非默认
     * @param rdid
     * @return
     */
    int setOtherNotDefault (String rdid);

    /**
     * 通过地址Id和用户Id更新默认地址
     * @param addressId
     * @param rdid
     * @return
     */
    int updateDefaultAddressById (@Param("addressId") Long addressId, @Param("rdid") String rdid);
    
}
