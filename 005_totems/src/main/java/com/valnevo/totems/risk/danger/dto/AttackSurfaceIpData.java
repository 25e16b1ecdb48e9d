/*
 * Attack surface result for one IP within an analysis stream, bundling the effective asset host
 * DTO, a count of attack chain events, an end-state flag and a map of string keys to fastjson
 * JSONObject values. It is a plain Serializable holder with no logic of its own.
 */
package com.valnevo.totems.risk.danger.dto;

import com.valnevo.totems.basic.dto.EffectiveAssetHostDto;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.Map;

public class AttackSurfaceIpData implements Serializable {

    private static final long serialVersionUID = -4019025728485900600L;
    /**
	 * 分析ID
	 */
	private String streamId;

	/**
	 * 资产dto
	 */
	private EffectiveAssetHostDto assetHostDto;

	// 攻击链事件的次数
	private Integer analysesCount;
	/**
	 * A Boolean wrapper rather than a primitive, so besides true and false it can be null; callers
	 * reading it should allow for null.
	 */
	private Boolean endState;
	private Map<String, JSONObject> map;
	
	public AttackSurfaceIpData() {
	}

	/**
	 * Stores the map and asset DTO references as given, so later changes to the caller's map show
	 * through getMap.
	 */
	public AttackSurfaceIpData(String streamId, EffectiveAssetHostDto assetHostDto, Integer analysesCount, Boolean endState, Map<String, JSONObject> map) {
		this.streamId = streamId;
		this.assetHostDto = assetHostDto;
		this.analysesCount = analysesCount;
		this.endState = endState;
		this.map = map;
	}

	public String getStreamId() {
		return streamId;
	}

	public void setStreamId(String streamId) {
		this.streamId = streamId;
	}

	public EffectiveAssetHostDto getAssetHostDto() {
		return assetHostDto;
	}

	public void setAssetHostDto(EffectiveAssetHostDto assetHostDto) {
		this.assetHostDto = assetHostDto;
	}

	public Integer getAnalysesCount() {
		return analysesCount;
	}

	public void setAnalysesCount(Integer analysesCount) {
		this.analysesCount = analysesCount;
	}

	public Boolean getEndState() {
		return endState;
	}

	public void setEndState(Boolean endState) {
		this.endState = endState;
	}

	public Map<String, JSONObject> getMap() {
		return map;
	}

	public void setMap(Map<String, JSONObject> map) {
		this.map = map;
	}
	
}
