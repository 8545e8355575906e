/*
 * Manages special-topic book lists. Admin endpoints under /admin/bookSpecial edit, save, list and
 * delete records through BookSpecialService. Public /bookSpecial endpoints serve the display page,
 * a tree of children by pid, a single record with its image paths rewritten, and the latest record
 * while the recommendation-area option is on. getBookSpecialList receives 0 from the admin list
 * and 1 from the public tree.
 */
package com.bravetor.opac.controller.admin;

import com.bravetor.opac.domain.BookSpecial;
import com.bravetor.opac.service.BookSpecialService;
import com.bravetor.opac.service.SystemOptionService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.util.HtmlUtils;

/**
 * 专题书单
 *
 */
@Controller
public class BookSpecialController {

    @Autowired
    private BookSpecialService bookSpecialService;
    @Autowired
    public SystemOptionService systemOptionService;

    /*
     * 添加/编辑
     * @param recno
     * @return
     */
    @RequestMapping(value = "/admin/bookSpecial/edit")
    public ModelAndView addBookSpecial(HttpServletRequest request,@RequestParam(value = "recno", required = false) Integer recno) {
        ModelAndView mav = new ModelAndView("editBookSpecial");
        // With a recno, the stored record is loaded for editing. Without one, the add page
        // receives sql, a query string rebuilt from the current request parameters.
        if (recno != null) {
            BookSpecial bookSpecial = bookSpecialService.getBookSpecial(recno);
            mav.addObject("bookSpecial", bookSpecial);
        } else {
            mav.setViewName("addBookSpecial");

            String sql="";
            Map map=request.getParameterMap();
            Set keSet=map.entrySet();
            for(Iterator itr=keSet.iterator();itr.hasNext();){
                Map.Entry me=(Map.Entry)itr.next();
                Object ok=me.getKey();
                Object ov=me.getValue();
                String[] value=new String[1];
                // Servlet parameter values are String arrays; anything else is wrapped as a
                // one-element array through toString.
                if(ov instanceof String[]) {
                    value=(String[])ov;
                } else {
                    value[0]=ov.toString();
                }
                for(int k=0;k<value.length;k++){
                    // The view parameter and empty values are skipped, and q is URL-encoded as
                    // UTF-8. Each remaining value adds key=value&, so q=a b and page=2 contribute
                    // q=a+b& and page=2&, leaving a trailing ampersand.
                    if(ok.equals("view")||value[k].equals("")){
                        continue;
                    }
                    if(ok.equals("q")){
                        try {
                            value[k] = URLEncoder.encode(value[k],"UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    sql = sql + ok+"="+value[k]+"&";
                }
            }
            mav.addObject("sql",sql);
        }
        mav.addObject("ACTIVE_MENU", "bookSpecial");
        return mav;
    }

    /**
     * 保存、修改专题书单
     *
     * @param bookSpecial
     * @return
     */
    @RequestMapping(value = "/admin/bookSpecial/save")
    @ResponseBody
    public boolean saveBookSpecial(@ModelAttribute BookSpecial bookSpecial) {
    	// The detail HTML arrives escaped and is unescaped before storage. A null showOrder
    	// becomes 0 and null hits becomes 0. A null recno means insert; anything else means
    	// update.
    	bookSpecial.setDetail(HtmlUtils.htmlUnescape(bookSpecial.getDetail()));
        Integer recno = bookSpecial.getRecno();
        if(bookSpecial.getShowOrder()==null){
        	bookSpecial.setShowOrder(0);
        }
        if(bookSpecial.getHits()==null){
        	bookSpecial.setHits(0L);
        }
        if (recno == null) {
            return bookSpecialService.saveBookSpecial(bookSpecial);
        } else {
            return bookSpecialService.updateBookSpecial(bookSpecial);
        }
    }

    /**
     * 列出专题书单
     *
     * @return
     */
    @RequestMapping("/admin/bookSpecial/list")
    public ModelAndView listBookSpecial(@RequestParam(value = "pid", required = false) Integer pid ) {
        ModelAndView mav = new ModelAndView("admin_bookSpecial_list");
        List<BookSpecial> bookSpecialList = bookSpecialService.getBookSpecialList(pid,0);
        mav.addObject("bookSpecialList", bookSpecialList);
        mav.addObject("ACTIVE_MENU", "bookSpecial");
        return mav;
    }
    
    /**
     * 删除
     */
    @RequestMapping("/admin/bookSpecial/delete")
    @ResponseBody
    public String deleteBookSpecial(@RequestParam(value = "recno") Integer recno ){
    	// The service's boolean result is returned as the plain text succ or fail.
    	if(bookSpecialService.deleteBookSpecial(recno)){
    		return "succ";
    	}else{
    		return "fail";
    	}
    } 
    
    /**
     *专题书单展示
     */
    @RequestMapping("/bookSpecial")
    public ModelAndView showBookSpecial() {
        return new ModelAndView("bookSpecial_list");
    }
    /**
     * 查找树形结构
     * @return
     */
    @RequestMapping("/bookSpecial/tree")
    @ResponseBody
    public List<BookSpecial> getTreeData(@RequestParam(value = "pid") Integer pid ) {
    	return bookSpecialService.getBookSpecialList(pid,1);
    }
    @RequestMapping("/bookSpecial/getOne")
    @ResponseBody
    public BookSpecial getOneDate(@RequestParam("id") Integer id ,HttpServletRequest request) {
    	BookSpecial bookSpecial = bookSpecialService.getBookSpecial(id);
    	 String content = bookSpecial.getDetail();
         // Stored detail uses relative ../../faq/getImage/ paths, which are rewritten against the
         // context path. With context /opac they become /opac/faq/getImage/.
         content=content.replaceAll("src=\"../../faq/getImage/","src=\"" + request.getContextPath() + "/faq/getImage/");
         bookSpecial.setDetail(content);
    	return bookSpecial;
    }
    @RequestMapping("/bookSpecial/getLatelyOne")
    @ResponseBody
    public BookSpecial getLatelyOne(@RequestParam(value = "pid",required = false) Integer pid,@RequestParam("orderType") String orderType) {
        // Returns null unless the option is exactly 1; otherwise the optional pid and orderType
        // pass through to the service.
        String sign = systemOptionService.getOptionValue("isOpenSpecialSubjectRecommentArea");
        if(!"1".equals(sign)){
            return null;
        }
        return bookSpecialService.getBookSpecialLately(pid,orderType);
    }
}
