/*
 * Reads barcode structure rows from the p_barstru table through JdbcTemplate, building each object
 * with the nested row mapper. The list queries are cached in barcodeStructCache under fixed keys,
 * or under keys that append the libcode. The map methods call the matching list method and group
 * its result by libcode through convertList2MapList. useBarcodeRule reads a single flag from
 * sysconfig.
 */
package com.bravetor.opac.dao.impl;

import com.bravetor.opac.dao.BarcodeStructDAO;
import com.bravetor.opac.domain.BarcodeStruct;
import com.bravetor.opac.mapper.BarcodeStructMapper;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

@Repository
public class BarcodeStructDAOImpl implements BarcodeStructDAO {

    private final Logger log = LoggerFactory.getLogger(getClass());

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Autowired
    private BarcodeStructMapper barcodeStructMapper;

    @Override
    @Cacheable(value="barcodeStructCache", key="'allBarcodeList'")
    public List<BarcodeStruct> getAllBarcodeStructList() {
        return this.jdbcTemplate.query("select * from p_barstru", new BarcodeStructRowMapper());
    }


    @Override
    public Map<String,List<BarcodeStruct>> getAllBarcodeStructMapList() {
        List<BarcodeStruct> allList = getAllBarcodeStructList();
        Map<String,List<BarcodeStruct>> mapList = convertList2MapList(allList);
        return mapList;
    }

    /**
     * Groups rows by libcode in a single pass and keeps the query order within each group; for
     * example, rows with libcodes A, B, A give {A=[first, third], B=[second]}. An empty list gives
     * an empty map. A null libcode becomes the HashMap null key.
     */
    public Map<String, List<BarcodeStruct>> convertList2MapList(List<BarcodeStruct> allList) {
        Map<String,List<BarcodeStruct>> mapList = new HashMap<String, List<BarcodeStruct>>();
        for(BarcodeStruct barcodeStruct:allList){
            if(mapList.containsKey(barcodeStruct.getLibcode())){
                mapList.get(barcodeStruct.getLibcode()).add(barcodeStruct);
            }else{
                List<BarcodeStruct> barcodeStructList = new ArrayList<BarcodeStruct>();
                barcodeStructList.add(barcodeStruct);
                mapList.put(barcodeStruct.getLibcode(), barcodeStructList);
            }
        }
        return mapList;
    }

    @Override
    @Cacheable(value="barcodeStructCache",key="'allBarcode_' + #libcode")
    public List<BarcodeStruct> getAllBarcodeStructListByLibcode(String libcode) {
        // Rows with libcode '999' are always returned along with the requested library's rows. If
        // libcode is null, the SQL comparison libcode=NULL matches nothing, so only the '999' rows
        // come back. Each libcode gets its own cache entry, such as 'allBarcode_' followed by the
        // code.
        return this.jdbcTemplate.query("select * from p_barstru where libcode='999' or libcode=?", new BarcodeStructRowMapper(),libcode);
    }


    @Override
    @Cacheable(value="barcodeStructCache",key="'allBookBarcodeList'")
    public List<BarcodeStruct> getAllBookBarcodeStructList() {
        // The only filter is sign=1, so this list and its map cover every library's rows with that
        // sign.
        return this.jdbcTemplate.query("select * from p_barstru where sign=1", new BarcodeStructRowMapper());
    }

    @Override
    @Cacheable(value="barcodeStructCache",key="'allReaderBarcodeList'")
    public List<BarcodeStruct> getAllReaderBarcodeStructList() {
        return this.jdbcTemplate.query("select * from p_barstru where sign=2", new BarcodeStructRowMapper());
    }

    @Override
    public Map<String, List<BarcodeStruct>> getAllBookBarcodeStructMapList() {
        List<BarcodeStruct> allList = getAllBookBarcodeStructList();
        return convertList2MapList(allList);
    }

    @Override
    public Map<String, List<BarcodeStruct>> getAllReaderBarcodeStructMapList() {
        List<BarcodeStruct> allList = getAllReaderBarcodeStructList();
        return convertList2MapList(allList);
    }

    @Override
    @Cacheable(value="barcodeStructCache",key="'bookBarcodeList_' + #libcode")
    public List<BarcodeStruct> getBookBarcodeStructListByLibcode(String libcode) {
        // The parentheses matter: without them, the OR would let '999' rows with any sign through.
        return this.jdbcTemplate.query("select * from p_barstru where sign=1 and (libcode='999' or libcode=?)",
                new BarcodeStructRowMapper(),libcode);
    }

    @Override
    @Cacheable(value="barcodeStructCache",key="'readerBarcodeList_' + #libcode")
    public List<BarcodeStruct> getReaderBarcodeStructListByLibcode(String libcode) {
        return this.jdbcTemplate.query("select * from p_barstru where sign=2 and (libcode='999' or libcode=?)",
                new BarcodeStructRowMapper(),libcode);
    }

    @Override
    public boolean useBarcodeRule() {
        try {
            // rownum=1 limits the query to the first sysconfig row. The result is compared with
            // Integer.valueOf(1).equals, so a NULL column, which comes back as null, and any value
            // other than 1 both give false instead of throwing.
            return Integer.valueOf(1).equals(jdbcTemplate.queryForObject("select usebarcoderule from sysconfig where rownum=1",Integer.class));
        } catch (EmptyResultDataAccessException ex) {
            // Only a missing row is caught here. It is logged and treated as the rule being off,
            // while other data access errors still propagate.
            log.error("sysconfig缺少记录" , ex);
            return false;
        }

    }

    /**
     * The mapper is stateless, so each query can create its own instance. Some column names differ
     * from the property names (totallen, vallen). getInt turns SQL NULL into 0, so a missing
     * length or flag reads as zero.
     */
    private static final class BarcodeStructRowMapper implements RowMapper<BarcodeStruct> {
        @Override
        public BarcodeStruct mapRow(ResultSet rs, int rowNum) throws SQLException {
            BarcodeStruct barcodeStruct = new BarcodeStruct();
            barcodeStruct.setId(rs.getInt("id"));
            barcodeStruct.setSign(rs.getInt("sign"));
            barcodeStruct.setTotalLength(rs.getInt("totallen"));
            barcodeStruct.setPrefix(rs.getString("prefix"));
            barcodeStruct.setValidLength(rs.getInt("vallen"));
            barcodeStruct.setCheckCode(rs.getInt("checkcode"));
            barcodeStruct.setBarMemo(rs.getString("barmemo"));
            barcodeStruct.setAddBefore(rs.getString("addbefore"));
            barcodeStruct.setLibcode(rs.getString("libcode"));
            barcodeStruct.setTransformLetter(rs.getInt("transformletter"));
            return barcodeStruct;
        }
    }
}
