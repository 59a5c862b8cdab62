package com.galleren.responsers;

/**
 * The answer of the categories request; ModifiedHomeFragment only declares a field of this type.
 */
public class FetchAllCategoriesResponser {
}
