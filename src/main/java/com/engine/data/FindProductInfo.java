/*
 * Describes one product as returned by a lookup: codes, names, brand and type, prices and
 * discounts as boxed Floats, stock amount, text descriptions, and a list of bound related
 * products. Values arrive through the setters. URLDecode then rewrites a chosen set of text fields
 * and recurses into each bound RelativeProductInfo, so one call on the outer object decodes the
 * whole tree. The Float fields default to null, so callers must check them before unboxing.
 */
package com.engine.data;

import com.engine.Utils;

import java.util.List;

public class FindProductInfo {
	
	/**
	 * ProductID, BrandID, Amount, ProductCategory and IsNewStar are ints that read 0 when never
	 * set, so 0 cannot be told apart from an explicit zero.
	 */
	private int ProductID;

	private String SelfCode;

	private String BarCode;

	private String ProductCNName;

	private int BrandID;

	private String BrandName;

	private String TypeID;

	private String ProductGroup;

	private String BigTypeName;

	private String TypeName;

	/**
	 * Price, SalePrice, CostPrice and Discount, like ObjDiscount and ObjMinDiscount below, are
	 * boxed Floats that stay null until set.
	 */
	private Float Price;

	private Float SalePrice;

	private Float CostPrice;

	private int Amount;

	private String Standard;

	private String Unit;

	private String Factor;

	private String Desc;

	private Float Discount;

	private String MoneyScoreNum;

	private int ProductCategory;

	private String ProduceArea;

	private String Remark;

	private String PicUrl;

	private int IsNewStar;

	private String EffectID;

	private String BindDesc;

	/**
	 * Holds the caller's list reference. URLDecode decodes its entries in place, so any other
	 * holder of the same list sees the decoded objects.
	 */
	private List<RelativeProductInfo> Bind;

	public Float getObjDiscount() {
		return ObjDiscount;
	}

	public void setObjDiscount(Float objDiscount) {
		ObjDiscount = objDiscount;
	}

	public Float getObjMinDiscount() {
		return ObjMinDiscount;
	}

	public void setObjMinDiscount(Float objMinDiscount) {
		ObjMinDiscount = objMinDiscount;
	}

	private Float ObjDiscount;

	private Float ObjMinDiscount;

	public int getProductID() {
		return ProductID;
	}

	public void setProductID(int productID) {
		this.ProductID = productID;
	}

	public String getSelfCode() {
		return SelfCode;
	}

	public void setSelfCode(String selfCode) {
		this.SelfCode = selfCode;
	}

	public String getBarCode() {
		return BarCode;
	}

	public void setBarCode(String barCode) {
		this.BarCode = barCode;
	}

	public String getProductCNName() {
		return ProductCNName;
	}

	public void setProductCNName(String productCNName) {
		this.ProductCNName = productCNName;
	}

	public int getBrandID() {
		return BrandID;
	}

	public void setBrandID(int brandID) {
		this.BrandID = brandID;
	}

	public String getBrandName() {
		return BrandName;
	}

	public void setBrandName(String brandName) {
		this.BrandName = brandName;
	}

	public String getTypeID() {
		return TypeID;
	}

	public void setTypeID(String typeID) {
		this.TypeID = typeID;
	}

	public String getProductGroup() {
		return ProductGroup;
	}

	public void setProductGroup(String productGroup) {
		this.ProductGroup = productGroup;
	}

	public String getBigTypeName() {
		return BigTypeName;
	}

	public void setBigTypeName(String bigTypeName) {
		this.BigTypeName = bigTypeName;
	}

	public String getTypeName() {
		return TypeName;
	}

	public void setTypeName(String typeName) {
		this.TypeName = typeName;
	}

	public Float getPrice() {
		return Price;
	}

	public void setPrice(Float price) {
		this.Price = price;
	}

	public Float getSalePrice() {
		return SalePrice;
	}

	public void setSalePrice(Float salePrice) {
		this.SalePrice = salePrice;
	}

	public Float getCostPrice() {
		return CostPrice;
	}

	public void setCostPrice(Float costPrice) {
		this.CostPrice = costPrice;
	}

	public int getAmount() {
		return Amount;
	}

	public void setAmount(int amount) {
		this.Amount = amount;
	}

	public String getStandard() {
		return Standard;
	}

	public void setStandard(String standard) {
		this.Standard = standard;
	}

	public String getUnit() {
		return Unit;
	}

	public void setUnit(String unit) {
		this.Unit = unit;
	}

	public String getFactor() {
		return Factor;
	}

	public void setFactor(String factor) {
		this.Factor = factor;
	}

	public String getDesc() {
		return Desc;
	}

	public void setDesc(String desc) {
		this.Desc = desc;
	}

	public Float getDiscount() {
		return Discount;
	}

	public void setDiscount(Float discount) {
		this.Discount = discount;
	}

	public String getMoneyScoreNum() {
		return MoneyScoreNum;
	}

	public void setMoneyScoreNum(String moneyScoreNum) {
		this.MoneyScoreNum = moneyScoreNum;
	}

	public int getProductCategory() {
		return ProductCategory;
	}

	public void setProductCategory(int productCategory) {
		this.ProductCategory = productCategory;
	}

	public String getProduceArea() {
		return ProduceArea;
	}

	public void setProduceArea(String produceArea) {
		this.ProduceArea = produceArea;
	}

	public String getRemark() {
		return Remark;
	}

	public void setRemark(String remark) {
		this.Remark = remark;
	}

	public String getPicUrl() {
		return PicUrl;
	}

	public void setPicUrl(String picUrl) {
		this.PicUrl = picUrl;
	}

	public int getIsNewStar() {
		return IsNewStar;
	}

	public void setIsNewStar(int isNewStar) {
		this.IsNewStar = isNewStar;
	}

	public String getEffectID() {
		return EffectID;
	}

	public void setEffectID(String effectID) {
		this.EffectID = effectID;
	}

	public String getBindDesc() {
		return BindDesc;
	}

	public void setBindDesc(String bindDesc) {
		this.BindDesc = bindDesc;
	}

	public List<RelativeProductInfo> getBind() {
		return Bind;
	}

	public void setBind(List<RelativeProductInfo> bind) {
		this.Bind = bind;
	}
	
	/**
	 * Decodes thirteen of the eighteen String fields; BarCode, TypeID, Standard, MoneyScoreNum and
	 * EffectID keep their stored text.
	 */
	public void URLDecode() {		
		BindDesc = Utils.URLDecode(BindDesc);
		ProductCNName = Utils.URLDecode(ProductCNName);
		BrandName = Utils.URLDecode(BrandName);
		ProductGroup = Utils.URLDecode(ProductGroup);
		BigTypeName = Utils.URLDecode(BigTypeName);
		TypeName = Utils.URLDecode(TypeName);
		Unit = Utils.URLDecode(Unit);
		Factor = Utils.URLDecode(Factor);
		Desc = Utils.URLDecode(Desc);
		ProduceArea = Utils.URLDecode(ProduceArea);
		Remark = Utils.URLDecode(Remark);
		PicUrl = Utils.URLDecode(PicUrl);
		SelfCode=Utils.URLDecode(SelfCode);
		// A null Bind list is skipped. Otherwise each entry is visited by index and null entries
		// are passed over, so a list [a, null, b] decodes a and b only.
		if(Bind != null){
			for(int i=0;i<Bind.size();i++){
				RelativeProductInfo h = Bind.get(i);
				if(h!=null){
					h.URLDecode();
				}
			}
		}

	}
}
