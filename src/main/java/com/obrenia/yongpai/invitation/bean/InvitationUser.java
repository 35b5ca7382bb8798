package com.obrenia.yongpai.invitation.bean;

import java.io.Serializable;

public class InvitationUser implements Serializable {
}
