/*
 * Plain holder for one fact's values; handlers read the package-private fields directly, and
 * fields a constructor doesn't set stay 0 or null.
 */
package com.zalriria.android.facts.bumperstickers.service;

public class Fact {
	
	long _id;
	double _rating;
	String _description;
	int _isFavorite;
	int _myRating;

	Fact(long id, double rating){
		_id = id;
		_rating = rating;
	}

	Fact(long id, String description){
		_id = id;
		_description = description;
	}

	Fact(long id, String description, int isFavorite, double rating, int myRating){
		_id = id;
		_description = description;
		_isFavorite = isFavorite;
		_rating = rating;
		_myRating = myRating;
	}

}
