package com.valnevo.totems.vmsdn.juniper.recommend.service.impl;

import com.valnevo.totems.vmsdn.juniper.recommend.service.SdnCommandService;
import org.springframework.stereotype.Service;

/**
 * The bean the simulation injects; it has no member to implement.
 */
@Service
public class SdnCommandServiceImpl implements SdnCommandService {
}
