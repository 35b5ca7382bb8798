/* Placeholder for the article page script (yp20170619.js). */
