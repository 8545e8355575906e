/*
 * Spring service for a reader's delivery addresses, passing create, read, list, update and delete
 * calls to AddressMapper. Most lookups take both an address id and an rdid. Setting a default
 * address runs as a single transaction that first clears the reader's other defaults and then
 * marks the chosen one, so any exception in either step rolls back both.
 */
package com.bravetor.opac.service.impl;

import com.bravetor.opac.domain.Address;
import com.bravetor.opac.mapper.AddressMapper;
import com.bravetor.opac.service.AddressService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
public class AddressServiceImpl implements AddressService {

    @Autowired
    private AddressMapper addressMapper;

    @Override
    public int addAddress(Address address) {
        return addressMapper.saveAddress(address);
    }

    @Override
    public Address getAddressById(Long addressId, String rdid) {
        return addressMapper.findAddressInfoById(addressId, rdid);
    }

    @Override
    public List<Address> getAddressListByRdid(String rdid) {
        return addressMapper.listAddressByRdId(rdid);
    }

    @Override
    public int deleteAddressById(Long addressId, String rdid) {
        return addressMapper.deleteAddressById(addressId, rdid);
    }

    @Override
    public int updateAddressById(Address address) {
        return addressMapper.updateAddressById(address);
    }

    //设为默认地址 事务
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    @Override
    public int updateDefaultAddressById(Long addressId, String rdid) {
        //1、将其他的默认地址取消
        addressMapper.setOtherNotDefault(rdid);
        //2、修改地址为默认地址
        int result = addressMapper.updateDefaultAddressById(addressId, rdid);
        // Only the count from the second update is returned; the count from clearing the other
        // defaults is discarded.
        return result;
    }
}
