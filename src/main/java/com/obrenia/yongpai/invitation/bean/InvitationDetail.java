package com.obrenia.yongpai.invitation.bean;

import java.io.Serializable;

public class InvitationDetail implements Serializable {
}
