/*
 * Collects the fields of a product being created: brand, grade, type, class and a custom int code.
 * It also holds the name, codes, factor, price, standard, effect and description text. URLDecode
 * rewrites every string field in place.
 */
package com.engine.data;


public class NewProductInfo {
	
	 
	private int BrandID;
	
	/**
	 * Grade, ProductType, ProductClass and SelfDefineFour start at -1 instead of Java's default 0,
	 * so a new object reports -1 for each until a setter runs. BrandID and IsNewStar start at 0.
	 */
	private int Grade = -1;

	private int ProductType = -1;

	private int ProductClass = -1;

	private int SelfDefineFour = -1;
	

	
	private int IsNewStar;
	/**
	 * The string fields start as empty text, so URLDecode receives non-null values unless a setter
	 * stored null.
	 */
	private String ProductCNName = "";
		
	private String SelfCode = "";
	
	
	private String Factor = "";
	
	/**
	 * Price is the one field left null by default, and unboxing it before setPrice runs throws
	 * NullPointerException.
	 */
	private Float Price;
	
	private String BarCode = "";
	
	private String Standard = "";
	
	private String EffectID = "";
	
	private String Desc = "";
	
	
	
	
	
	public int getBrandID() {
		return BrandID;
	}

	public void setBrandID(int BrandID) {
		this.BrandID = BrandID;
	}
	
	
	public int getGrade() {
		return Grade;
	}

	public void setGrade(int Grade) {
		this.Grade = Grade;
	}
	
	public int getProductType() {
		return ProductType;
	}

	public void setProductType(int ProductType) {
		this.ProductType = ProductType;
	}
	
	public int getProductClass() {
		return ProductClass;
	}

	public void setProductClass(int ProductClass) {
		this.ProductClass = ProductClass;
	}

	public int getSelfDefineFour() {
		return SelfDefineFour;
	}

	public void setSelfDefineFour(int SelfDefineFour) {
		this.SelfDefineFour = SelfDefineFour;
	}
	
	
	public String getDesc(){
		return this.Desc;
	}
	
	public void setDesc(String Desc){
		this.Desc = Desc;
	}
	
	public String getEffectID() {
		return EffectID;
	}

	public void setEffectID(String EffectID) {
		this.EffectID = EffectID;
	}
	
	public String getFactor() {
		return Factor;
	}

	public void setFactor(String Factor) {
		this.Factor = Factor;
	}
	
	public String getStandard() {
		return Standard;
	}

	public void setStandard(String Standard) {
		this.Standard = Standard;
	}
	
	
	public String getProductCNName() {
		return ProductCNName;
	}

	public void setProductCNName(String ProductCNName) {
		this.ProductCNName = ProductCNName;
	}
	
	public String getBarCode() {
		return BarCode;
	}

	public String getSelfCode() {
		return SelfCode;
	}
	
	public void setBarCode(String BarCode) {
		this.BarCode = BarCode;
	}

	public void setSelfCode(String SelfCode) {
		this.SelfCode = SelfCode;
	}
	
	public Float getPrice() {
		return Price;
	}

	public void setPrice(Float Price) {
		this.Price = Price;
	}
	
	public int getIsNewStar() {
		return IsNewStar;
	}

	public void setIsNewStar(int IsNewStar) {
		this.IsNewStar = IsNewStar;
	}

	
	/**
	 * Decodes seven string fields in place. Price and the int fields are untouched.
	 */
	public void URLDecode() {
		ProductCNName = com.engine.Utils.URLDecode(ProductCNName);
		SelfCode = com.engine.Utils.URLDecode(SelfCode);
		BarCode = com.engine.Utils.URLDecode(BarCode);
		Standard = com.engine.Utils.URLDecode(Standard);
		EffectID = com.engine.Utils.URLDecode(EffectID);
		Factor = com.engine.Utils.URLDecode(Factor);
		Desc = com.engine.Utils.URLDecode(Desc);
	}
	
}
