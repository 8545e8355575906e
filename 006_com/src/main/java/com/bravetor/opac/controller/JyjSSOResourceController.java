/*
 * Serves the sso_resource view at /goSSOResource and places sid in the model for that view.
 */
package com.bravetor.opac.controller;

import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.ModelAndView;

@Controller
public class JyjSSOResourceController {
    @RequestMapping(value = "/goSSOResource")
    public ModelAndView goSSOResource(HttpServletRequest request, @ModelAttribute String sid) {
        ModelAndView mav = new ModelAndView();
        mav.setViewName("sso_resource");
        // The view reads this value under the name "sid".
        mav.addObject("sid",sid);
        return mav;
    }
}
