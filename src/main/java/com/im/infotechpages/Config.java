/*
 * Holds the shared preference names and every server endpoint, each endpoint formed by appending a
 * controller/action path to BASE_URL. Because BASE_URL and the appended parts are all literals,
 * each URL is a compile-time constant, which is why the nested classes can use BASE_URL before its
 * declaration.
 */
package com.im.infotechpages;

public class Config {

	public static class SharedPrefsName {

		/**
		 * Preference file and key under which user info is stored. Code checks whether this key is
		 * present to tell if user data exists, and removes the key to log out.
		 */
		public static final String SHARED_USER_INFO = "USER_INFO";
		public static final String SHARED_USER_INFO_TAG = "INFO";
		//User shared preference
		public static final String SHARED_USER_PROFILE_DATA="PROFILE_DATA";
		

	}

	public static class CustomUrls {	

		/**
		 * Endpoint that serves the terms and conditions.
		 */
		public static final String TERMS_URL = BASE_URL + "App/GetTermsAndConditions";
	}

	public static class DealsUrls {

		/**
		 * Endpoints for deals and for coupons generated by the user.
		 */
		public static final String GET_ALL_DEALS = BASE_URL
				+ "Deals/GetAllDeals";

		public static final String GET_USER_GENERATED_COUPONS = BASE_URL
				+ "Deals/GetCouponsGeneratedByUser";

		public static final String GET_DEALS_DETAILS = BASE_URL
				+ "Deals/GetCouponCodeForDeal";
	}

	public static class URLS {

		/**
		 * Endpoints under the Users controller: device registration, login and signup, profile,
		 * preferences, favourites, ratings and search.
		 */
		public static final String REGISTER_DEVICE = BASE_URL
				+ "Users/RegisterNewDevice";

		public static final String LOGIN_USER = BASE_URL
				+ "Users/LoginUser";
		
		public static final String SAVE_USER_PROFILE = BASE_URL
				+ "Users/SaveUserProfile";
		public static final String GET_USER_PROFILE = BASE_URL
				+ "Users/GetUserProfile";
		public static final String REMOVE_BUSINESS_FAVORITE = BASE_URL
				+ "Users/RemoveFavouriteBusiness";

		public static final String GET_USER_PREFERENCES = BASE_URL
				+ "Users/GetDevicePreferences";

		public static final String SET_USER_PREFERENCES = BASE_URL
				+ "Users/SaveDevicePreferences";

		public static final String SAVE_BUSINESS_RATING = BASE_URL
				+ "Users/SaveBusinessRating";

		public static final String SEARCH_HISTORY = BASE_URL
				+ "Users/GetSearchHistory";
		
		public static final String FORGOT_PASS = BASE_URL
				+ "Users/ForgotPassword";
		
		public static final String SAVE_BUSINESS_FAVORITE = BASE_URL
				+ "Users/SaveFavouriteBusiness";
		
		public static final String FAVORITE_MARKED = BASE_URL
				+ "Users/GetAllFavouriteBusinessesOfDevice";

		public static final String SEARCH_BUSINESS = BASE_URL
				+ "Users/SearchTerm";
		
		public static final String SIGNUP_USER = BASE_URL
				+ "Users/RegisterNewUser";

	}

	/**
	 * Root prefix for every endpoint. It must end with a slash, because the paths are appended
	 * directly.
	 */
	public static final String BASE_URL = "https://api.citydirectory.example/api/";

	public static class BusinessUrls {

		public static final String BUSINESS_DETAIL_ID = BASE_URL
				+ "Businesses/GetBusinessDetail";

		public static final String BUSINESS_REVIEWS = BASE_URL
				+ "Businesses/GetBusinessReviews";

		public static final String BUSINESS_CATEGORIES = BASE_URL
				+ "Businesses/GetAllBusinessCategories";
		
		/**
		 * Paged variant used by CategoryShowAll, which POSTs the user device data together with
		 * PageNumber and PageSize.
		 */
		public static final String BUSINESS_CATEGORIES_PAGED = BASE_URL
				+ "Businesses/GetAllBusinessCategoriesPagedData";

		public static final String BUSINESS_BY_ID = BASE_URL
				+ "Businesses/GetBusinessesInCategory";

		public static final String POPULAR_BUSINESS_CATEGORIES = BASE_URL
				+ "Businesses/GetAllPopularBusinessCategories";
		
		public static final String POPULAR_BUSINESS_CATEGORIES_PAGED = BASE_URL
				+ "Businesses/GetAllPopularBusinessCategoriesPagedData";

		/**
		 * Paged businesses in a category with dynamic filters. The NO_FILTERS entry below is the
		 * plain paged form.
		 */
		public static final String BUSINESS_PAGED_BY_ID = BASE_URL
				+ "Businesses/GetBusinessesInCategoryPagedDataWithDynamicFilters";

		public static final String REPORT_MISSING_BUSINESS = BASE_URL
				+ "Businesses/ReportMissingBusiness";
		
		public static final String BUSINESS_PAGED_BY_ID_NO_FILTERS = BASE_URL
				+ "Businesses/GetBusinessesInCategoryPagedData";
		
		public static final String BUSINESS_BY_ID_TEST = BASE_URL
				+ "Businesses/GetBusinessesInCategoryTestNew";
	}
}
