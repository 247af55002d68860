package com.mivitec.historystoryandroid.data.manager
