/*
 * Handles the admin screens for book-fair raffles: a paged raffle list, a paged winner list per
 * raffle, a create/edit form with save, and winner deletion through a small JSON reply. Every
 * action passes straight to RaffleService and chooses a view or response from what it returns.
 * Date fields in submitted raffles are converted by a property editor registered for this
 * controller.
 */
package com.bravetor.opac.controller.admin;

import com.bravetor.opac.domain.Pager;
import com.bravetor.opac.domain.Raffle;
import com.bravetor.opac.propertyeditor.DatePropertyEditor;
import com.bravetor.opac.service.RaffleService;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.WebDataBinder;
import org.springframework.web.bind.annotation.InitBinder;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

/**
 * 书展抽奖控制类
 *
 */
@RequestMapping("/admin/raffle")
@Controller
public class RaffleController {

    @Autowired
    private RaffleService raffleService;

    /**
     * InitBinder在Controller中注册属性编辑器
     * @param binder
     */
    @InitBinder
    public void initBinder(WebDataBinder binder) {
        // Applies to all Date properties bound in this controller, so dates in a submitted Raffle
        // are parsed by DatePropertyEditor.
        binder.registerCustomEditor(Date.class, new DatePropertyEditor());
    }

    @RequestMapping(value = "/list", method = RequestMethod.GET)
    public String raffleList(Model model,
                             @RequestParam(value = "pageNo", required = false, defaultValue = "1") Integer pageNo,
                             @RequestParam(value = "pageSize", required = false, defaultValue = "20") Integer pageSize, HttpServletRequest request) {

        // pageNo and pageSize default to 1 and 20, and the service returns the pager filled with
        // that page of raffles.
        Pager pager = new Pager(pageNo, pageSize);
        pager = raffleService.queryRaffles(pager);
        model.addAttribute("ACTIVE_MENU", "raffle_list");
        model.addAttribute("pager", pager);
        return "raffle/list";
    }

    /**
     * 查询中奖信息
     * @param pageNo
     * @param pageSize
     * @param id
     * @param request
     * @return
     */
    @RequestMapping(value = "/queryWinners/{id}", method = RequestMethod.GET)
    public ModelAndView queryWinners(@RequestParam(value = "pageNo", required = false, defaultValue = "1") Integer pageNo,
                                     @RequestParam(value = "pageSize", required = false, defaultValue = "20") Integer pageSize,
                                     @PathVariable Integer id, HttpServletRequest request) {
        ModelAndView mav = new ModelAndView("raffle/winner/list");
        Pager pager = new Pager(pageNo, pageSize);
        pager = raffleService.queryWinners(pager, id);
        mav.addObject("pager", pager);
        // The raffle id is put back in the model beside the winner page for the view's use.
        mav.addObject("id", id);
        return mav;
    }

    /**
     * 添加抽奖信息
     * @param id
     * @return
     */
    @RequestMapping(value = "/detail")
    public ModelAndView raffleDetail(@RequestParam(required = false, value = "id") Integer id) {
        ModelAndView mav = new ModelAndView("raffle/detail");
        // Without an id the form opens empty for a new raffle; with one, the stored raffle is
        // loaded into it.
        if (id != null) {
            Raffle raffle = raffleService.queryById(id);
            mav.addObject("raffle", raffle);
        }
        return mav;
    }

    /**
     * 删除中奖信息
     * @param id
     * @return
     */
    @RequestMapping(value = "/deleteWinner")
    @ResponseBody
    public String test(@RequestParam(required = true, value = "id") Integer id) {
        boolean result = raffleService.delteWinner(id);
        // Returns a hand-written JSON string: resultCode "10000" when the delete succeeds and
        // "10101" when it does not.
        return result ? "{\"resultCode\":\"10000\"}" : "{\"resultCode\":\"10101\"}";
    }

    /**
     * 增加或修改抽奖信息
     * @param request
     * @param raffle
     * @return
     */
    @RequestMapping(value = "/saveOrUpdate", method = RequestMethod.POST)
    public ModelAndView raffleSaveOrUpdate(HttpServletRequest request, Raffle raffle) {
        ModelAndView mav = new ModelAndView();
        boolean saved = false;
        // A null id means a new raffle and is saved; otherwise the existing one is updated.
        if (raffle.getId() == null) {
            saved = raffleService.saveRaffle(raffle);
        } else {
            saved = raffleService.updateRaffle(raffle);
        }
        if (saved) {
            // On success the browser is redirected to the list, so a refresh does not post the
            // form again.
            mav.setViewName("redirect:/admin/raffle/list");
        } else {
            // On failure the form is shown again with the submitted raffle and an error message,
            // so the input is kept.
            mav.setViewName("raffle/detail");
            mav.addObject("raffle", raffle);
            mav.addObject("message", "操作失败");
        }
        return mav;

    }

}
