package com.bravetor.opac.service;

import com.bravetor.opac.domain.Address;

import java.util.List;

public interface AddressService {

	/**
	 * 添加一个地址
	 * @param address
	 * @return
	 */
	int addAddress(Address address);

	/**
	 * 根据ID和RDID查询地址
	 * @param id
	 * @param rdid
	 * @return
	 */
	Address getAddressById(Long id,String rdid);

	/**
	 * 根据读者证号查询所有地址
	 * @param rdid
	 * @return
	 */
	List<Address> getAddressListByRdid(String rdid);

	/**
	 * 根据地址id和读者证号删除地址
	 * @param id
	 * @param rdid
	 * @return
	 */
	int deleteAddressById(Long id,String rdid);
	/**
	 * 根据地址id更新地址
	 * @param address
	 * @return
	 */
	int updateAddressById(Address address);
	
	/**
	 * Like getAddressById and deleteAddressById, this pairs the address id with the rdid.
	 * updateAddressById takes only the Address object.
	 */
	int updateDefaultAddressById(Long id,String rdid);
	
}
