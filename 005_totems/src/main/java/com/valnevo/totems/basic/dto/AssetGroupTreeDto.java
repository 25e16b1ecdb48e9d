/*
 * Turns an asset group into a tree node for display by copying the group's fields into the
 * inherited ones and adding a label, a root flag and a list of children. A node can be built from
 * a DTO or from a database entity. The tree links are set afterwards through setChildren and
 * setRoot.
 */
package com.valnevo.totems.basic.dto;

import com.valnevo.totems.basic.entity.mysql.AssetGroupEntity;

import java.util.List;

public class AssetGroupTreeDto extends AssetGroupDto {

    private String label;

    /**
     * Defaults to true, so a node counts as a root until setRoot(false) is called.
     */
    private  boolean root=true;

    private List<AssetGroupTreeDto> children;

    /**
     * Copies every inherited field, including assets and assetNum, and uses the name as the label.
     */
    public AssetGroupTreeDto(AssetGroupDto assetGroupDto){
        this.id=assetGroupDto.getId();
        this.parentid = assetGroupDto.getParentid();
        this.grade = assetGroupDto.getGrade();
        this.name = assetGroupDto.getName();
        this.createTime = assetGroupDto.getCreateTime();
        this.createId = assetGroupDto.getCreateId();
        this.type = assetGroupDto.getType();
        this.description = assetGroupDto.getDescription();
        this.assets = assetGroupDto.getAssets();
        this.assetNum = assetGroupDto.getAssetNum();
        this.label=assetGroupDto.getName();
    }


    /**
     * Appends the count in parentheses to the label, so name "Servers" with num "3" gives the
     * label "Servers(3)".
     */
    public AssetGroupTreeDto(AssetGroupDto assetGroupDto, String num){
        this(assetGroupDto);
        this.label = String.format("%s(%s)", this.label, num);
    }

    /**
     * Unlike the DTO constructor, this one leaves assets and assetNum at their defaults, because
     * it copies only the values the entity supplies.
     */
    public AssetGroupTreeDto(AssetGroupEntity assetGroupEntity){
        this.id=assetGroupEntity.getId();
        this.parentid = assetGroupEntity.getParentid();
        this.grade = assetGroupEntity.getGrade();
        this.name = assetGroupEntity.getName();
        this.createTime = assetGroupEntity.getCreateTime();
        this.createId = assetGroupEntity.getCreateId();
        this.type = assetGroupEntity.getType();
        this.description = assetGroupEntity.getDescription();
        this.label=assetGroupEntity.getName();
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public List<AssetGroupTreeDto> getChildren() {
        return children;
    }

    public void setChildren(List<AssetGroupTreeDto> children) {
        this.children = children;
    }

    public boolean isRoot() {
        return root;
    }

    public void setRoot(boolean root) {
        this.root = root;
    }
}
