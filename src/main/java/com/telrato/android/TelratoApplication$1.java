package com.telrato.android;
