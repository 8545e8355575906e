/*
 * Serves server-rendered views under /app for reader registration and the lendings page. The
 * registration form view carries the CREATE token action and its submit handler carries VALIDATE,
 * so the two work as a pair. doRegister hands the bound Reader to InitService and renders the
 * outcome on one tips view whether it succeeds or fails.
 */
package com.bravetor.opac.igjApp.controller;

import com.bravetor.opac.controller.json.domain.JsonResult;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.exception.BusinessErrorException;
import com.bravetor.opac.igjApp.domain.vo.ReaderBriefVo;
import com.bravetor.opac.igjApp.service.InitService;
import com.bravetor.opac.service.LoanService;
import com.bravetor.opac.service.ReservationService;
import com.bravetor.opac.service.impl.CommonDataService;
import com.bravetor.opac.spring.annotation.TokenActionType;
import com.bravetor.opac.spring.annotation.ValidateToken;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.ModelAndView;

@Controller
@RequestMapping("/app")
public class ViewController {
    @Autowired
    private InitService initService;

    @Autowired
    public ReservationService reservationService;

    @Autowired
    private MessageSourceAccessor messageSourceAccessor;

    @Autowired
    public LoanService loanService;
    @Autowired
    public CommonDataService commonDataService;

    @ValidateToken(TokenActionType.CREATE)
    @RequestMapping("/userRegister")
    public ModelAndView myNoteList() {
        return new ModelAndView("userRegister");
    }

    @ValidateToken(TokenActionType.VALIDATE)
    @RequestMapping("/doRegister")
    public ModelAndView doRegister(@ModelAttribute Reader reader){
        // Success and failure both render igjTips, and only the err flag tells them apart.
        ModelAndView mav = new ModelAndView("igjTips");
        try{
            JsonResult<ReaderBriefVo> result = initService.doRegister(reader);
            mav.addObject("reader",result.getData());
            mav.addObject("msg",result.getMsg());
        }catch(BusinessErrorException e){
            // On failure the submitted reader is shown again, with its rdid overwritten by
            // rdCertify so that the view has an id to display.
            reader.setRdid(reader.getRdCertify());
            mav.addObject("reader",reader);
            mav.addObject("err","1");
            mav.addObject("msg",e.getMessage());
        }
        return mav;
    }

    @RequestMapping("/reservationAndPrelend")
    public ModelAndView reservationAndPrelend(){
        String rdid="testuser";
        ModelAndView mav = new ModelAndView("igjLendings");
        // Both paging counters start at page 1.
        mav.addObject("nextPage0", 1);
        mav.addObject("nextPage1", 1);
        // Adds the data named localMap and pbctypeMap to the model through CommonDataService.
        commonDataService.processWithModelAndView(mav, "localMap", "pbctypeMap");
        return mav;
    }
}
