/*
 * Serves the catalogue record table through MyBatis-Plus. It offers paged title search, lookup by
 * id, and insert, delete and update calls that turn a false result from the base service into a
 * BusinessErrorException with code "500". getBibliosMeta pages records in ascending key order and
 * reshapes each one into a map of eleven fields, keeping the source page's counts. page and list
 * build their query from the DTO plus the current HTTP request's parameter map, so they need a
 * servlet request bound to the calling thread. Holding and book-info lookups go straight to their
 * mappers.
 */
package com.bravetor.opac.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.bravetor.opac.common.query.QueryGenerator;
import com.bravetor.opac.domain.Biblios;
import com.bravetor.opac.domain.Holding;
import com.bravetor.opac.domain.dto.BibliosIndexDto;
import com.bravetor.opac.domain.dto.BibliosIndexPageDto;
import com.bravetor.opac.domain.dto.BookInfo;
import com.bravetor.opac.domain.vo.BibliosIndexVo;
import com.bravetor.opac.exception.BusinessErrorException;
import com.bravetor.opac.mapper.BibliosMapper;
import com.bravetor.opac.mapper.HoldingMapper;
import com.bravetor.opac.service.BibliosService;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * <p>
 * biblios目录
 */
@Service
public class BibliosServiceImpl extends ServiceImpl<BibliosMapper, Biblios> implements BibliosService {
	private static final Logger LOGGER = LoggerFactory.getLogger(BibliosServiceImpl.class);

	/**
	 * Same mapper type as the base service's own mapper; it is used here only for the custom
	 * book-info match query.
	 */
	@Autowired
	BibliosMapper bibliosMapper;

	@Autowired
	private HoldingMapper holdingMapper;

	@Override
	public Page<Biblios> listBibliossByPage(int page, int pageSize, String factor) {
		LOGGER.info("正在执行分页查询biblios: page = {} pageSize = {} factor = {}", page, pageSize, factor);
		// The title filter is a substring match on factor; when searching, this is the only
		// condition.
		LambdaQueryWrapper<Biblios> queryWrapper = new QueryWrapper<Biblios>().lambda().like(Biblios::getTitle, factor);
		// The base page call fills in both the records for this page and the total match count.
		Page<Biblios> result = super.page(new Page<>(page, pageSize), queryWrapper);
		LOGGER.info("分页查询biblios完毕: 结果数 = {} ", result.getRecords().size());
		return result;
	}

	@Override
	public Biblios getBibliosById(Long id) {
		LOGGER.info("正在查询biblios中id为{}的数据", id);
		Biblios biblios = super.getById(id);
		LOGGER.info("查询id为{}的biblios{}", id, null == biblios ? "无结果" : "成功");
		return biblios;
	}

	@Override
	public Long insertBiblios(Biblios biblios) {
		LOGGER.info("正在插入biblios");
		// The returned id is read back from the entity after the save, so it relies on the save
		// writing the generated key into the entity. A false result means no row was inserted.
		if (super.save(biblios)) {
			LOGGER.info("插入biblios成功,id为{}", biblios.getBookrecno());
			return biblios.getBookrecno();
		} else {
			LOGGER.error("插入biblios失败");
			throw new BusinessErrorException("500", "添加失败", biblios);
		}
	}

	@Override
	public Long deleteBibliosById(Long id) {
		LOGGER.info("正在删除id为{}的biblios", id);
		// A false result, such as for an id with no row, throws instead of returning, so callers
		// only ever get back the id they passed in.
		if (super.removeById(id)) {
			LOGGER.info("删除id为{}的biblios成功", id);
			return id;
		} else {
			LOGGER.error("删除id为{}的biblios失败", id);
			throw new BusinessErrorException("500", "删除失败[id=" + id + "]", id);
		}
	}

	@Override
	public Long updateBiblios(Biblios biblios) {
		LOGGER.info("正在更新id为{}的biblios", biblios.getBookrecno());
		// The update matches on the entity's key field. If no row matches, the result is false and
		// the exception carries the whole entity.
		if (super.updateById(biblios)) {
			LOGGER.info("更新d为{}的biblios成功", biblios.getBookrecno());
			return biblios.getBookrecno();
		} else {
			LOGGER.error("更新id为{}的biblios失败", biblios.getBookrecno());
			throw new BusinessErrorException("500", "更新失败[id=" + biblios.getBookrecno() + "]", biblios);
		}
	}

	/**
	 * <P>
	 * 获取全部biblios的meta数据
	 *
	 * @param page 页码
	 * @param pageSize 每页条数
	 * @param bookrecno 开始的id
	 * @param bookrecnos 限定的id集合
	 * @return meta数据分页
	 */
	@Override
	public Page<Map<String, Object>> getBibliosMeta(int page, int pageSize,String bookrecno,Collection<String> bookrecnos) {
		// Ascending key order together with the optional "greater than bookrecno" filter lets a
		// caller walk the table in batches by passing the last key of the previous batch. Both
		// filters are ANDed together. For example, bookrecno "100" with bookrecnos
		// ["90","150","200"] yields only 150 and 200, in that order. A blank key and an empty
		// collection page over the whole table.
		LambdaQueryWrapper<Biblios> lambdaQueryWrapper=new QueryWrapper<Biblios>().lambda();
		lambdaQueryWrapper.orderByAsc(Biblios::getBookrecno);
		//根据传入情况进行过滤
		if(StringUtils.isNotBlank(bookrecno)){
			lambdaQueryWrapper.gt(Biblios::getBookrecno,bookrecno);
		}
		if(CollectionUtils.isNotEmpty(bookrecnos)){
			lambdaQueryWrapper.in(Biblios::getBookrecno,bookrecnos);
		}


		Page<Biblios> result = super.page(new Page<>(page, pageSize), lambdaQueryWrapper);
		LOGGER.info("分页查询biblios完毕: 结果数 = {} ", result.getRecords().size());
		// Each record becomes its own map. Keys are lower-case names, for example "classno" for
		// getClassNo, so consumers depend on these exact strings.
		List<Map<String, Object>> collect = result.getRecords().stream().map(x -> {
			HashMap<String, Object> map = new HashMap<>();
			map.put("bookrecno", x.getBookrecno());
			map.put("title", x.getTitle());
			map.put("author", x.getAuthor());
			map.put("classno", x.getClassNo());
			map.put("isbn", x.getIsbn());
			map.put("page", x.getPage());
			map.put("price", x.getPrice());
			map.put("publisher", x.getPublisher());
			map.put("pubdate", x.getPubdate());
			map.put("subject", x.getSubject());
			map.put("booktype", x.getBooktype());
			return map;
		}).collect(Collectors.toList());
		// The map page copies current, size and total from the source page. pages is set
		// explicitly so that the reported page count matches the source page.
		Page<Map<String, Object>> resultMap=new Page<>(result.getCurrent(), result.getSize(), result.getTotal());
		resultMap.setPages(result.getPages());
		resultMap.setRecords(collect);
		return resultMap;
	}

	@Override
	public List<Biblios> selectByCcCultureBookInfo(BookInfo example) {
		return bibliosMapper.selectByCcCultureBookInfo(example);
	}

	@Override
	public Holding getRecnoAndTitleAndByBarcode(String barcode) {
		return holdingMapper.getRecnoAndTitleAndByBarcode(barcode);
	}

	public Page<BibliosIndexVo> page(BibliosIndexPageDto dto) {
		// The wrapper combines the DTO with the raw request parameters. Outside a servlet request
		// the attributes are null and this line fails. current and size must be non-null.
		QueryWrapper wrapper = QueryGenerator.initQueryWrapper(dto, ((ServletRequestAttributes) RequestContextHolder.getRequestAttributes()).getRequest().getParameterMap());
		return this.baseMapper.getBibliosIndexs(new Page<>(dto.getCurrent().longValue(), dto.getSize().longValue()), wrapper);
	}

	public List<BibliosIndexVo> list(BibliosIndexDto dto) {
		// Same wrapper construction as page, but the mapper returns every match unpaged.
		QueryWrapper wrapper = QueryGenerator.initQueryWrapper(dto, ((ServletRequestAttributes) RequestContextHolder.getRequestAttributes()).getRequest().getParameterMap());
		return this.baseMapper.getBibliosIndexs(wrapper);
	}
}
