/*
 * Looks up users and branches by HTTP GET against the branch service and turns the JSON answers
 * into DTOs or returns them as raw text.
 */
package com.valnevo.totems.branch.service.impl;

import com.alibaba.fastjson.JSON;
import com.valnevo.totems.branch.dto.Branch;
import com.valnevo.totems.branch.dto.UserInfoDTO;
import com.valnevo.totems.branch.service.RemoteBranchService;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestTemplate;

import java.util.List;

/**
 * Client of the branch (organisation) service at {@code branch.server-prefix}. The part injects it
 * but calls none of its members.
 */
@Service
public class RemoteBranchServiceImpl implements RemoteBranchService {

    private final RestTemplate restTemplate = new RestTemplate();

    /**
     * Base URL ending in a slash. Each path below is appended directly, so a prefix without the
     * slash joins the segments, e.g. ".../branchuser/7".
     */
    @Value("${branch.server-prefix:http://127.0.0.1:8090/branch/}")
    private String branchServerPrefix;

    @Override
    public UserInfoDTO findOne(String userId) {
        // RestTemplate expands the {id} template variable from userId and URL-encodes it.
        return restTemplate.getForObject(branchServerPrefix + "user/{id}", UserInfoDTO.class, userId);
    }

    @Override
    public String likeBranch(String branch) {
        return restTemplate.getForObject(branchServerPrefix + "like?branch={branch}", String.class, branch);
    }

    @Override
    public List<Branch> getBranchListByLevel(String level) {
        // The body is fetched as text first and then parsed with fastjson, so the JSON array's
        // entries map to Branch objects by field name.
        String body = restTemplate.getForObject(branchServerPrefix + "level/{level}", String.class, level);
        return JSON.parseArray(body, Branch.class);
    }
}
