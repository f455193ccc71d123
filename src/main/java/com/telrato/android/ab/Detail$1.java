package com.telrato.android.ab;
