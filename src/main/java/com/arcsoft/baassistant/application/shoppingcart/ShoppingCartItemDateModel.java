/*
 * A mutable bean for one cart line: product identity, display data, prices kept as strings, the
 * quantity and the selection flags. Two quantity helpers differ only in the lowest value they
 * allow.
 */
package com.arcsoft.baassistant.application.shoppingcart;

public class ShoppingCartItemDateModel 
{
	private int productID;  //商品的ID
	private int BrandID;    //品牌ID
	private String barCode; //条形码id
	private String productCNName; //商品的中文名称
	private String thumbUrl;    //商品的图片Url
	/**
	 * Prices are strings, so callers must parse them before doing any arithmetic.
	 */
	private String price;       //原价
	private String discountPrice; //折扣价
	/**
	 * Public field with no accessor; it is read and written directly.
	 */
	public  String actualprice;        //最终要计算的价格
	private String discountPriceContent; //折扣方案的描述
	private int productAmount;   //商品的数量
	/**
	 * New lines start checked; SettlementPopup sends only lines where this is true.
	 */
	private boolean isReallyBuy = true;  //是否最终购买，默认是购买的
	private boolean isUseDiscountPrice = false;   //是否用了折扣价格
	private boolean isRecycled;
	

	



	public int getProductID()
	{
		return productID;
	}

	public void setProductID(int ProductID)
	{
		productID = ProductID;
	}
	
	public int getBrandID()
	{
		return BrandID;
	}

	public void setBrandID(int BrandID)
	{
		this.BrandID = BrandID;
	}
	
	//set and get barcode
	public String getBarCode()
	{
		return barCode;
	}

	public void setBarCode(String BarCode)
	{
		this.barCode = BarCode;
	}
	//get set 方法
	
	public String getProductCNName()
	{
		return productCNName;
	}

	public void setProductCNName(String productCNName)
	{
		this.productCNName = productCNName;
	}

	public String getThumbUrl()
	{
		return thumbUrl;
	}

	public void setThumbUrl(String thumbUrl)
	{
		this.thumbUrl = thumbUrl;
	}

	public String getPrice()
	{
		return price;
	}

	public void setPrice(String price)
	{
		this.price = price;
	}

	public String getDiscountPrice()
	{
		return discountPrice;
	}

	public void setDiscountPrice(String discountPrice)
	{
		this.discountPrice = discountPrice;
	}

	public void setDiscountPriceContent(String discountPriceConten)
    {
		this.discountPriceContent = discountPriceConten;
    }

    public String getDiscountPriceContent()
    {
    	return discountPriceContent;
    }
    public int getProductAmount()
	{
		return productAmount;
	}

	public void setProductAmount(int productAmount)
	{
		this.productAmount = productAmount;
	}
	
	/**
	 * Decrementing stops at 0; for example, an amount of 1 goes to 0, and 0 stays 0.
	 */
	public void addOrSubtractProductAmount(boolean isAdd)
	{
		if(isAdd)
		{
			productAmount++;
		}
		else 
		{
			if(productAmount > 0)
			{
				productAmount--;
			}			
		}
	}
	/**
	 * Decrementing stops at 1, so an amount of 1 stays 1 and a line can't reach zero this way.
	 */
	public void addOrSubtractProductAmountBigThanOne(boolean isAdd)
	{
		if(isAdd)
		{
			productAmount++;
		}
		else 
		{
			if(productAmount > 1)
			{
				productAmount--;
			}			
		}
	}
	
	public boolean getIsReallyBuy()
    {
    	return isReallyBuy;
    }
	
	public void setIsReallyBuy(boolean isReallyBuy)
    {
		this.isReallyBuy = isReallyBuy;
    }
	
	public boolean getIsRecycled()
    {
    	return isRecycled;
    }
	
	public void setIsRecycled(boolean isRecycled)
    {
		this.isRecycled = isRecycled;
    }
	
	public boolean getIsUseDiscountPrice()
    {
    	return isUseDiscountPrice;
    }
	
	public void setIsUseDiscountPrice(boolean isUseDiscountPrice)
    {
		this.isUseDiscountPrice = isUseDiscountPrice;
    }
}
