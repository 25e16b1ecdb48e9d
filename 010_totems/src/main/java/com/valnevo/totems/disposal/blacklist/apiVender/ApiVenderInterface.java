package com.valnevo.totems.disposal.blacklist.apiVender;

import com.valnevo.totems.disposal.blacklist.dto.BlacklistParamDTO;
import com.valnevo.totems.disposal.blacklist.enums.BlacklistTypeEnums;
import com.valnevo.totems.disposal.entity.CredentialEntity;

import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;
import org.springframework.data.redis.core.StringRedisTemplate;

public interface ApiVenderInterface {

    String API_LOGIN_TOKEN_PREFIX = "api_vender_login_token_";

    default String addBlacklist(BlacklistParamDTO blacklistParamDTO, CredentialEntity credentialEntity) {
        return null;
    }

    default String deleteBlacklist(BlacklistParamDTO blacklistParamDTO, CredentialEntity credentialEntity) {
        return null;
    }

    default String searchBlacklist(BlacklistParamDTO blacklistParamDTO, CredentialEntity credentialEntity) {
        return null;
    }

    default String login(String ip, final String userName, final String password) {
        return null;
    }

    default String getLoginToken(final String ip, final String userName, final String password,
                                 Integer timeout, StringRedisTemplate redisTemplate) {
        String key = API_LOGIN_TOKEN_PREFIX + ip + "_"
                + UUID.nameUUIDFromBytes((userName + "\u0000" + password).getBytes(StandardCharsets.UTF_8));
        String token = redisTemplate.opsForValue().get(key);
        if (StringUtils.isBlank(token)) {
            token = login(ip, userName, password);
            if (StringUtils.isNotBlank(token)) {
                if (timeout == null) {
                    timeout = 30;
                }
                redisTemplate.opsForValue().set(key, token, timeout, TimeUnit.MINUTES);
                return token;
            }
            return null;
        } else {
            return token;
        }
    }

    default String executeBlacklist(BlacklistParamDTO blacklistParamDTO, CredentialEntity credentialEntity) throws Exception {
        String result;
        if (blacklistParamDTO.getTypeEnums().equals(BlacklistTypeEnums.ADD)) {
            result = addBlacklist(blacklistParamDTO, credentialEntity);
        } else {
            result = deleteBlacklist(blacklistParamDTO, credentialEntity);
        }
        return result;
    }

}
