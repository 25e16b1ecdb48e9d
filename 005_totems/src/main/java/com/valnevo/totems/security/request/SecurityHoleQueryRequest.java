package com.valnevo.totems.security.request;

import lombok.Data;

@Data
public class SecurityHoleQueryRequest {
}
