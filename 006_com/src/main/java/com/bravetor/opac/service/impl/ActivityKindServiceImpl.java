/*
 * Spring service that lists every activity kind by calling ActivityKindMapper.getAll. It returns
 * that list as is and holds no state beyond the injected mapper.
 */
package com.bravetor.opac.service.impl;

import com.bravetor.opac.domain.ActivityKind;
import com.bravetor.opac.mapper.ActivityKindMapper;
import com.bravetor.opac.service.ActivityKindService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ActivityKindServiceImpl implements ActivityKindService {

    @Autowired
    private ActivityKindMapper activityKindMapper;

    @Override
    public List<ActivityKind> getAll() {
        return activityKindMapper.getAll();
    }
}
