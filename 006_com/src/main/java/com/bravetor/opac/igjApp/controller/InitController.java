/*
 * Exposes three POST endpoints under /app/init that pass each request straight to InitService and
 * return its JsonResult as the response body. getInitInfo reads no request body; the other two
 * bind the JSON body to a UserQueryDto.
 */
package com.bravetor.opac.igjApp.controller;

import com.bravetor.opac.controller.json.domain.JsonResult;
import com.bravetor.opac.igjApp.domain.dto.UserQueryDto;
import com.bravetor.opac.igjApp.service.InitService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/app/init")
public class InitController {
    @Autowired
    private InitService initService;

    @PostMapping("/getInitInfo")
    public JsonResult getInitInfo(){
       return initService.getInitInfo();
    }

    @PostMapping("/getUser")
    public JsonResult getUserInfo(@RequestBody UserQueryDto dto){
        return initService.getUserInfo(dto);
    }
    @PostMapping("/doLogin")
    public JsonResult doLogin( @RequestBody UserQueryDto dto){
        return initService.doLogin(dto);
    }


}
