/*
 * Describes one purchasable product file. Gson fills it from server JSON, Parceler carries it
 * through ProductFile$$Parcelable, and it also behaves as a greenDAO entity that can be attached
 * to a DaoSession. That session backs delete, refresh and update, and the lazy loading of the
 * linked DownloadResult through downloadId. Display helpers format the price and the length in
 * seconds, and canBeDownloaded combines the price, purchased and downloadable fields. The nested
 * TypeConverter maps ProductType to and from an Integer for database storage.
 */
package com.tallenex.educationalfilm.model;

import com.google.gson.annotations.SerializedName;

import java.text.DecimalFormat;
import java.util.Calendar;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.converter.PropertyConverter;
import org.parceler.Parcel;

@Parcel
public class ProductFile {

	@SerializedName("id")
	private Long id;

	@SerializedName("name")
	private String name;

	@SerializedName("file")
	private String file;

	@SerializedName("sku")
	private String sku;

	@SerializedName("sku_registered")
	private boolean skuRegistered;

	@SerializedName("sku_reg_date")
	private java.util.Date skuRegDate;

	@SerializedName("price")
	private int price;

	@SerializedName("is_purchased")
	private boolean purchased;

	@SerializedName("length")
	private int length;

	@SerializedName("description")
	private String description;

	@SerializedName("is_downloadable")
	private boolean downloadable;

	@SerializedName("price_unit")
	private String priceUnit;

	@SerializedName("file_ext")
	private String extension;

	@SerializedName("file_type")
	private ProductType productType;

	/**
	 * Cached linked record. getRealTimeDownloadResult returns it as it is, while getDownloadResult
	 * reloads it from the DAO when downloadId has changed.
	 */
	private DownloadResult downloadResult;

	/**
	 * Key of the linked DownloadResult, kept in step with downloadResult by setDownloadResult.
	 */
	private Long downloadId;

	private ProductType type;

	/**
	 * Sets the stored columns, but leaves extension, productType and downloadResult unset, so
	 * those stay null until their setters or a lazy load fill them.
	 */
	public ProductFile(Long id, String name, String file, String sku, boolean skuRegistered,
	                   java.util.Date skuRegDate, int price, boolean purchased, int length,
	                   String description, boolean downloadable, String priceUnit,
	                   Long downloadId, ProductType type) {
		this.id = id;
		this.name = name;
		this.file = file;
		this.sku = sku;
		this.skuRegistered = skuRegistered;
		this.skuRegDate = skuRegDate;
		this.price = price;
		this.purchased = purchased;
		this.length = length;
		this.description = description;
		this.downloadable = downloadable;
		this.priceUnit = priceUnit;
		this.downloadId = downloadId;
		this.type = type;
	}

	/**
	 * The parcel reader creates instances through this no-argument constructor before setting
	 * fields by name.
	 */
	public ProductFile() {
	}

	/**
	 * A price of 0 returns a fixed free label. Any other price is grouped in thousands using the
	 * default locale's symbols and followed by a space and priceUnit; for example, 1500000 becomes
	 * "1,500,000 " plus the unit in an English locale.
	 */
	public String getFormattedPrice() {
		return getPrice() == 0 ? "رایگان" :
				new DecimalFormat("#,###").format(getPrice()) + " " + getPriceUnit();
	}

	/**
	 * clear resets every field, so the length in seconds is the only offset. Because the calendar
	 * is lenient by default, the overflow carries into minutes and hours: 3725 seconds gives hour
	 * 1, minute 2, second 5.
	 */
	public String getUserFriendlyLength() {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(Calendar.SECOND, getLength());
		return toHourMinuteSecond(calendar);
	}

	/**
	 * Joins the parts without zero padding, so 3725 seconds reads "1:2:5". HOUR_OF_DAY wraps at
	 * 24, so whole days are dropped.
	 */
	private String toHourMinuteSecond(Calendar cal) {
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int minute = cal.get(Calendar.MINUTE);
		int second = cal.get(Calendar.SECOND);
		return hour + ":" + minute + ":" + second;
	}

	/**
	 * Returns the cached DownloadResult without touching the DAO, so it works on a detached entity
	 * and may be stale or null.
	 */
	public DownloadResult getRealTimeDownloadResult() {
		return downloadResult;
	}

	public Long getId() {
		return this.id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFile() {
		return file;
	}

	public void setFile(String file) {
		this.file = file;
	}

	public String getSku() {
		return this.sku;
	}

	public void setSku(String sku) {
		this.sku = sku;
	}

	public boolean isSkuRegistered() {
		return this.skuRegistered;
	}

	public void setSkuRegistered(boolean skuRegistered) {
		this.skuRegistered = skuRegistered;
	}

	public java.util.Date getSkuRegDate() {
		return this.skuRegDate;
	}

	public void setSkuRegDate(java.util.Date skuRegDate) {
		this.skuRegDate = skuRegDate;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public int getPrice() {
		return price;
	}

	/**
	 * Same test as the zero check in getFormattedPrice, so a file labelled free is also counted as
	 * free here.
	 */
	public boolean isFree() {
		return this.price == 0;
	}

	public boolean isPurchased() {
		return this.purchased;
	}

	public void setPurchased(boolean purchased) {
		this.purchased = purchased;
	}

	public int getLength() {
		return this.length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public String getDescription() {
		return this.description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean isDownloadable() {
		return this.downloadable;
	}

	/**
	 * A file can be downloaded when it is downloadable and is either bought or free. For example,
	 * price 0, purchased false and downloadable true give true, while downloadable false gives
	 * false whatever the price.
	 */
	public boolean canBeDownloaded() {
		return (this.purchased || this.price == 0) && this.downloadable;
	}

	public void setDownloadable(boolean downloadable) {
		this.downloadable = downloadable;
	}

	public String getPriceUnit() {
		return this.priceUnit;
	}

	public void setPriceUnit(String priceUnit) {
		this.priceUnit = priceUnit;
	}

	/**
	 * This and the next two getters return the same fields as the is-prefixed accessors.
	 */
	public boolean getSkuRegistered() {
		return this.skuRegistered;
	}

	public boolean getPurchased() {
		return this.purchased;
	}

	public boolean getDownloadable() {
		return this.downloadable;
	}

	public Long getDownloadId() {
		return this.downloadId;
	}

	public void setDownloadId(Long downloadId) {
		this.downloadId = downloadId;
	}

	public ProductType getType() {
		return this.type;
	}

	public void setType(ProductType type) {
		this.type = type;
	}

	public String getExtension() {
		return extension;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	/**
	 * To-one relationship, resolved on first access.
	 */
	public DownloadResult getDownloadResult() {
		// Loads from the DAO only when no key has been resolved yet or downloadId differs from the
		// last resolved key. Otherwise it returns the cached object.
		Long __key = this.downloadId;
		if (downloadResult__resolvedKey == null || !downloadResult__resolvedKey.equals(__key)) {
			final DaoSession daoSession = this.daoSession;
			if (daoSession == null) {
				// Loading needs a session set by __setDaoSession. Without one, a DaoException is
				// thrown.
				throw new DaoException("Entity is detached from DAO context");
			}
			DownloadResultDao targetDao = daoSession.getDownloadResultDao();
			DownloadResult downloadResultNew = targetDao.load(__key);
			// The object and its key are updated together under the same lock that
			// setDownloadResult uses, so the cache and its key match.
			synchronized (this) {
				downloadResult = downloadResultNew;
				downloadResult__resolvedKey = __key;
			}
		}
		return downloadResult;
	}

	public void setDownloadResult(DownloadResult downloadResult) {
		synchronized (this) {
			this.downloadResult = downloadResult;
			// Takes the key from the new object, or null when it is cleared, and marks that key as
			// resolved, so the next getDownloadResult does not reload it.
			downloadId = downloadResult == null ? null : downloadResult.getId();
			downloadResult__resolvedKey = downloadId;
		}
	}

	/**
	 * called by internal mechanisms, do not call yourself.
	 */
	public void __setDaoSession(DaoSession daoSession) {
		// Passing null detaches the entity, and delete, refresh and update then throw.
		this.daoSession = daoSession;
		myDao = daoSession != null ? daoSession.getProductFileDao() : null;
	}

	/**
	 * Convenient call for {@link AbstractDao#delete(Object)}.
	 * Entity must attached to an entity context.
	 */
	public void delete() {
		// Needs a DAO from __setDaoSession. Without one, it throws instead of deleting anything.
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
		myDao.delete(this);
	}

	/**
	 * Convenient call for {@link AbstractDao#refresh(Object)}.
	 * Entity must attached to an entity context.
	 */
	public void refresh() {
		// Needs the attached DAO, like delete does.
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
		myDao.refresh(this);
	}

	/**
	 * Convenient call for {@link AbstractDao#update(Object)}.
	 * Entity must attached to an entity context.
	 */
	public void update() {
		// Needs the attached DAO, like delete does.
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
		myDao.update(this);
	}

	/**
	 * These transient fields are left out by the parcel wrapper, which copies neither of them, and
	 * are skipped by Gson's default handling of transient fields.
	 */
	private transient ProductFileDao myDao;

	private transient DaoSession daoSession;

	/**
	 * Key of the currently loaded downloadResult.
	 */
	private transient Long downloadResult__resolvedKey;


	public ProductType getProductType() {
		return productType;
	}

	public void setProductType(ProductType productType) {
		this.productType = productType;
	}

	/**
	 * Stores ProductType as its getValue integer. A null stays null in both directions, and a
	 * stored integer that matches no constant is read back as GENERIC_PRODUCT rather than failing.
	 */
	static class TypeConverter implements PropertyConverter<ProductType, Integer> {

		@Override
		public ProductType convertToEntityProperty(Integer databaseValue) {
			if (databaseValue != null) {
				for (ProductType type : ProductType.values()) {
					if (databaseValue == type.getValue()) {
						return type;
					}
				}
				// Reached when a non-null value matched none of the constants in the loop above,
				// such as a number stored by a newer set of types.
				return ProductType.GENERIC_PRODUCT;
			}
			return null;
		}

		@Override
		public Integer convertToDatabaseValue(ProductType entityProperty) {
			return entityProperty == null ? null : entityProperty.getValue();
		}
	}

	@Override
	public String toString() {
		// Includes the cached downloadResult, not a lazily loaded one, so printing does not touch
		// the DAO.
		return "ProductFile{" +
				"id=" + id +
				", name='" + name + '\'' +
				", file='" + file + '\'' +
				", sku='" + sku + '\'' +
				", skuRegistered=" + skuRegistered +
				", skuRegDate=" + skuRegDate +
				", price=" + price +
				", purchased=" + purchased +
				", length=" + length +
				", description='" + description + '\'' +
				", downloadable=" + downloadable +
				", priceUnit='" + priceUnit + '\'' +
				", extension='" + extension + '\'' +
				", productType=" + productType +
				", downloadId=" + downloadId +
				", downloadResult=" + downloadResult +
				", type=" + type +
				'}';
	}
}
